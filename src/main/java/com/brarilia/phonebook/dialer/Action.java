/*
 * Single-method callback contract, with a shared NO_OP instance whose perform does nothing.
 */
package com.brarilia.phonebook.dialer;

public interface Action {

    Action NO_OP = new NoOpAction();

    void perform();

}
