/*
 * One token's chosen option and how many of its characters matched.
 */
package com.brarilia.phonebook.search;

public class MatchSegment {
	public String text;
	public int offset;
	public int matched;
}
