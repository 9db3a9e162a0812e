/*
 * Action whose perform does nothing; Action.NO_OP holds the shared instance.
 */
package com.brarilia.phonebook.dialer;

final class NoOpAction implements Action {

    @Override
    public void perform() {

    }

}
