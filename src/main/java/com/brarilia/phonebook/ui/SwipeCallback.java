/*
 * One callback, called each time the watched view has moved.
 */
package com.brarilia.phonebook.ui;

/**
 * Told when a view that overlaps a list has moved.
 */
public interface SwipeCallback
{
	void updatePosition();
}
