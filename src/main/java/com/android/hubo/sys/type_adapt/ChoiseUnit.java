/*
 * Text field whose dialog type is the list box rather than the edit box.
 */
package com.android.hubo.sys.type_adapt;

public class ChoiseUnit extends StringUnit {

    @Override
    public int GetDialogType() {
        return TYPE_LISTBOX;
    }
}
