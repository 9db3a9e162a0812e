/*
 * Decides which rows of the activity's dialer list can be swiped, sets their icons, and runs the
 * configured left or right action when a swipe settles. onSwipeBegin asks prepareSwipe whether the
 * row qualifies and which icons to show. On success it sets the background, raises swipeCount and
 * pauses the activity's contactChangeListener; onDismiss lowers the count and resumes the listener
 * only at zero, so refreshes wait until every open swipe is dismissed. onSwipeSettle inspects the
 * row's object, then dispatches Call, Sms, VoipCall or Detail and returns false when the action
 * cannot apply.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.dialogs.SmsAction;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.EmailItem;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.ui.SwipeDrawables;
import com.brarilia.phonebook.ui.SwipeListView;
import com.brarilia.phonebook.ui.OnSwipeListener;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

// 左右滑动处理
class SwipeActionHandler implements OnSwipeListener {
    final DialActivity activity;
    /**
     * Number of swipes accepted by onSwipeBegin and not yet dismissed. Each accepted begin must be
     * matched by exactly one onDismiss, or the listener resumes at the wrong time or stays paused.
     */
    int swipeCount;

    SwipeActionHandler(DialActivity mainActivity) {
        this.activity = mainActivity;
        this.swipeCount = 0;
    }

    @Override
    public void onDismiss(SwipeListView swipeListView, int position) {
        // The listener resumes only when the count lands exactly on zero; with two overlapping
        // swipes, the first dismissal takes it from 2 to 1 and changes nothing.
        this.swipeCount--;
        if (this.swipeCount == 0) {
            this.activity.contactChangeListener.setPaused(false);
        }
    }
    // 滑动开始前准备
    @Override
    public boolean onSwipeBegin(SwipeListView swipeListView, int position, SwipeDrawables swipeDrawables) {
        boolean started = true;
        // When prepareSwipe refuses, the background, the counter and the listener are all left as
        // they were, and false is returned.
        if (prepareSwipe(swipeListView, position, swipeDrawables)) {
            // The list_swipe_bg drawable is looked up from the current theme on every accepted
            // swipe.
            swipeDrawables.background = ThemeManager.getInstance().getCurrentTheme().getDrawable("list_swipe_bg");
            this.swipeCount++;
            // The counter rises only on this accepted path, so swipeCount matches the number of
            // pauses still waiting for a dismissal.
            this.activity.contactChangeListener.setPaused(true);
        } else {
            started = false;
        }
        return started;
    }
    // 滑动完成后执行对应操作
    @Override
    public boolean onSwipeSettle(SwipeListView swipeListView, int position, boolean isRight) {
        boolean handled = true;
        ActionType actionType;
        // isRight selects the right-swipe setting, otherwise the left one. A null setting runs
        // nothing below, yet handled stays true for any recognised row type.
        if (isRight) {
            actionType = AppSettings.getInstance().getSwipeRightActionDialer();
        } else {
            actionType = AppSettings.getInstance().getSwipeLeftActionDialer();
        }
        // The row object is fetched again here rather than carried over from onSwipeBegin, so it
        // reflects the adapter at settle time.
        Object itemAtPosition = swipeListView.getItemAtPosition(position);
        if (itemAtPosition instanceof CallLogEntry) {
            CallLogEntry group = (CallLogEntry) itemAtPosition;
            // The contact is used for contact-based handling only when lastMode is 1 and
            // callTypeFilter is 0. For example, the same row with callTypeFilter 2 falls through
            // to number handling with group.title.
            Contact contact = group.getContact();
            // 联系人模式下按联系人处理，否则按号码处理
            boolean contactRow = contact != null && this.activity.lastMode == 1 && this.activity.callTypeFilter == 0;
            if (actionType != null) {
                switch (actionType) {
                    // The number path is refused when lookupKey is an unknown number, although the
                    // number dialled comes from group.title. isCallConfirm chooses between the
                    // options dialog and a direct call.
                    case Call:
                        if (contactRow) {
                            if (AppSettings.getInstance().isCallConfirm()) {
                                CallOptionsDialog.showCallOptions(this.activity.getSupportFragmentManager(), contact, true);
                                break;
                            } else {
                                CallAction.callContact(this.activity.getSupportFragmentManager(), contact);
                                break;
                            }
                        } else if (!PhoneUtils.isUnknownNumber(group.lookupKey)) {
                            if (AppSettings.getInstance().isCallConfirm()) {
                                CallOptionsDialog.showCallOptionsForNumber(this.activity.getSupportFragmentManager(), group.title, contact, true);
                                break;
                            } else {
                                group.callNumber(this.activity);
                                break;
                            }
                        } else {
                            handled = false;
                            break;
                        }
                    // Sms follows the same contact-or-number split as Call but has no confirmation
                    // setting: the contact path goes through SmsAction and the number path through
                    // group.sendSms.
                    case Sms:
                        if (contactRow) {
                            SmsAction.sendToContact(this.activity.getSupportFragmentManager(), contact);
                            break;
                        } else if (!PhoneUtils.isUnknownNumber(group.lookupKey)) {
                            group.sendSms(this.activity);
                            break;
                        } else {
                            handled = false;
                            break;
                        }
                    // The third VoIP argument is the negation of isCallConfirmVoip, so with VoIP
                    // confirmation enabled false is passed. An unknown lookupKey again returns
                    // false.
                    case VoipCall:
                        if (contactRow) {
                            VoipSelectDialog.showVoipForContact(this.activity.getSupportFragmentManager(), contact, !AppSettings.getInstance().isCallConfirmVoip(), null);
                            break;
                        } else if (!PhoneUtils.isUnknownNumber(group.lookupKey)) {
                            VoipSelectDialog.showVoipForNumber(this.activity.getSupportFragmentManager(), group.title, !AppSettings.getInstance().isCallConfirmVoip(), null);
                            break;
                        } else {
                            handled = false;
                            break;
                        }
                    // Detail does no unknown-number check, so it always counts as handled here:
                    // with a contact it opens the lookup URI, otherwise it opens by group.title.
                    case Detail:
                        if (contact != null) {
                            // Detail from a top-level CallLogEntry passes true. Detail from any ListEntry
                            // item passes false.
                            ViewContactActivity.openContactUri(this.activity, contact.getLookupUri(), true);
                            break;
                        } else {
                            ViewContactActivity.openContactByNumber(this.activity, group.title, true);
                            break;
                        }
                }
            }
        } else if (itemAtPosition instanceof ListEntry) {
            ListEntry listEntry = (ListEntry) itemAtPosition;
            if (listEntry.item instanceof CallLogEntry) {
                CallLogEntry group = (CallLogEntry) listEntry.item;
                // Unlike top-level CallLogEntry rows, lookupKey is not checked here, so every action
                // counts as handled.
                if (actionType != null) {
                    switch (actionType) {
                        case Call:
                            // The confirmation dialog gets a null contact here even when the
                            // wrapped entry has one; group.getContact() is consulted only for
                            // Detail.
                            if (AppSettings.getInstance().isCallConfirm()) {
                                CallOptionsDialog.showCallOptionsForNumber(this.activity.getSupportFragmentManager(), group.title, null, true);
                                break;
                            } else {
                                group.callNumber(this.activity);
                                break;
                            }
                        case Sms:
                            // Sms here sends through group.sendSms directly, with no contact
                            // dialog.
                            group.sendSms(this.activity);
                            break;
                        case VoipCall:
                            VoipSelectDialog.showVoipForNumber(this.activity.getSupportFragmentManager(), group.title, !AppSettings.getInstance().isCallConfirmVoip(), null);
                            break;
                        case Detail:
                            Contact groupContact = group.getContact();
                            if (groupContact != null) {
                                ViewContactActivity.openContactUri(this.activity, groupContact.getLookupUri(), false);
                                break;
                            } else {
                                ViewContactActivity.openContactByNumber(this.activity, group.title, false);
                                break;
                            }
                    }
                }
            } else if (listEntry.item instanceof Contact) {
                // Contact rows are gated on hasPhoneNumber instead of a lookup key. Call, Sms and
                // VoipCall return false without a number, while Detail always opens the contact's
                // lookup URI.
                Contact contact = (Contact) listEntry.item;
                if (actionType != null) {
                    switch (actionType) {
                        case Call:
                            if (contact.hasPhoneNumber) {
                                if (AppSettings.getInstance().isCallConfirm()) {
                                    CallOptionsDialog.showCallOptions(this.activity.getSupportFragmentManager(), contact, true);
                                    break;
                                } else {
                                    CallAction.callContact(this.activity.getSupportFragmentManager(), contact);
                                    break;
                                }
                            } else {
                                handled = false;
                                break;
                            }
                        case Sms:
                            if (contact.hasPhoneNumber) {
                                SmsAction.sendToContact(this.activity.getSupportFragmentManager(), contact);
                                break;
                            } else {
                                handled = false;
                                break;
                            }
                        case VoipCall:
                            if (contact.hasPhoneNumber) {
                                VoipSelectDialog.showVoipForContact(this.activity.getSupportFragmentManager(), contact, !AppSettings.getInstance().isCallConfirmVoip(), null);
                                break;
                            } else {
                                handled = false;
                                break;
                            }
                        case Detail:
                            ViewContactActivity.openContactUri(this.activity, contact.getLookupUri(), false);
                            break;
                    }
                }
            } else if (listEntry.item instanceof PhoneField) {
                // PhoneField rows take no number check: each action uses phoneField.number, and
                // Detail falls back to opening by that number when getLinkedContact returns null.
                PhoneField phoneField = (PhoneField) listEntry.item;
                if (actionType != null) {
                    switch (actionType) {
                        case Call:
                            if (AppSettings.getInstance().isCallConfirm()) {
                                CallOptionsDialog.showCallOptionsForNumber(this.activity.getSupportFragmentManager(), phoneField.number, null, true);
                                break;
                            } else {
                                phoneField.callNumber(this.activity);
                                break;
                            }
                        case Sms:
                            phoneField.sendSms(this.activity);
                            break;
                        case VoipCall:
                            VoipSelectDialog.showVoipForNumber(this.activity.getSupportFragmentManager(), phoneField.number, !AppSettings.getInstance().isCallConfirmVoip(), null);
                            break;
                        case Detail:
                            Contact fieldContact = phoneField.getLinkedContact();
                            if (fieldContact != null) {
                                ViewContactActivity.openContactUri(this.activity, fieldContact.getLookupUri(), false);
                                break;
                            } else {
                                ViewContactActivity.openContactByNumber(this.activity, phoneField.number, false);
                                break;
                            }
                    }
                }
            } else if (listEntry.item instanceof EmailItem) {
                // EmailItem rows pass emailItem.address wherever the other branches pass a phone
                // number, including to the call, SMS and VoIP helpers, with no check.
                EmailItem emailItem = (EmailItem) listEntry.item;
                if (actionType != null) {
                    switch (actionType) {
                        case Call:
                            if (AppSettings.getInstance().isCallConfirm()) {
                                CallOptionsDialog.showCallOptionsForNumber(this.activity.getSupportFragmentManager(), emailItem.address, null, true);
                                break;
                            } else {
                                PhoneUtils.callNumber(this.activity, emailItem.address, true);
                                break;
                            }
                        case Sms:
                            PhoneUtils.sendSms(this.activity, emailItem.address);
                            break;
                        case VoipCall:
                            VoipSelectDialog.showVoipForNumber(this.activity.getSupportFragmentManager(), emailItem.address, !AppSettings.getInstance().isCallConfirmVoip(), null);
                            break;
                        case Detail:
                            // An EmailItem's phoneField may be null; when it or its linked contact
                            // is null, Detail opens by the address instead.
                            Contact emailContact = emailItem.phoneField != null ? emailItem.phoneField.getLinkedContact() : null;
                            if (emailContact != null) {
                                ViewContactActivity.openContactUri(this.activity, emailContact.getLookupUri(), false);
                                break;
                            } else {
                                ViewContactActivity.openContactByNumber(this.activity, emailItem.address, false);
                                break;
                            }
                    }
                }
            } else {
                // A ListEntry whose item is none of the four handled types reports the swipe as
                // not handled.
                handled = false;
            }
        } else {
            // Any other row object, including null from getItemAtPosition, is not handled.
            handled = false;
        }
        return handled;
    }

    // 准备滑动图标
    boolean prepareSwipe(SwipeListView swipeListView, int position, SwipeDrawables swipeDrawables) {
        // Returns true when at least one direction has an action and the row is a CallLogEntry or
        // ListEntry, even if no icon ends up set. For example, left set to Call and right null on
        // an unknown-number row returns true with no icons.
        boolean ready = false;
        ActionType swipeLeftActionDialer = AppSettings.getInstance().getSwipeLeftActionDialer();
        ActionType swipeRightActionDialer = AppSettings.getInstance().getSwipeRightActionDialer();
        // With both settings null the row is never fetched and the method returns false, so
        // swiping is off entirely.
        if (swipeLeftActionDialer != null || swipeRightActionDialer != null) {
            Object itemAtPosition = swipeListView.getItemAtPosition(position);
            boolean callable = false;
            if (itemAtPosition instanceof CallLogEntry) {
                // callable affects only the icons: a top-level entry counts as callable unless
                // lookupKey is an unknown number, and a ListEntry when hasNumber() returns true.
                callable = !PhoneUtils.isUnknownNumber(((CallLogEntry) itemAtPosition).lookupKey);
            } else if (itemAtPosition instanceof ListEntry) {
                callable = ((ListEntry) itemAtPosition).hasNumber();
            } else {
                return false;
            }
            // In landscape the dialpad is hidden through setDialpadVisible(false, true) as soon as
            // a valid row starts a swipe, before any icon is chosen and even if none is set.
            if (this.activity.landscape) {
                this.activity.setDialpadVisible(false, true);
            }
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // The left-swipe action's icon goes to rightBackground and the right-swipe action's
            // icon to leftBackground; keep this crossing when changing either block.
            if (swipeLeftActionDialer != null) {
                String iconName = null;
                switch (swipeLeftActionDialer) {
                    case Call:
                        // Call, Sms and VoipCall get an icon only for callable rows; Detail always
                        // gets ic_swipe_view.
                        if (callable) {
                            iconName = "ic_swipe_call";
                        }
                        break;
                    case Sms:
                        if (callable) {
                            iconName = "ic_swipe_sms";
                        }
                        break;
                    case VoipCall:
                        if (callable) {
                            iconName = "ic_swipe_call_sip";
                        }
                        break;
                    case Detail:
                        iconName = "ic_swipe_view";
                        break;
                }
                // A null iconName leaves rightBackground as the caller passed it in.
                if (iconName != null) {
                    swipeDrawables.rightBackground = theme.getDrawable(iconName);
                }
            }
            if (swipeRightActionDialer != null) {
                String iconName = null;
                switch (swipeRightActionDialer) {
                    case Call:
                        if (callable) {
                            iconName = "ic_swipe_call";
                        }
                        break;
                    case Sms:
                        if (callable) {
                            iconName = "ic_swipe_sms";
                        }
                        break;
                    case VoipCall:
                        if (callable) {
                            iconName = "ic_swipe_call_sip";
                        }
                        break;
                    case Detail:
                        iconName = "ic_swipe_view";
                        break;
                }
                if (iconName != null) {
                    swipeDrawables.leftBackground = theme.getDrawable(iconName);
                }
            }
            ready = true;
        }
        return ready;
    }
}
