package com.brarilia.phonebook.dialog.dialogs;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;

/**
 * A dialog after which the contact pages reload on BUTTON_POSITIVE (ContactsTabActivity).
 */
public class DataUpdateDialog extends BaseDialogFragment
{
}
