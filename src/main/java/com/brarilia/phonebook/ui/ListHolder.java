package com.brarilia.phonebook.ui;

/**
 * Holds the views of a list page.
 */
public abstract class ListHolder
{
}
