/*
 * Int field whose column is declared as an autoincrementing integer primary key.
 */
package com.android.hubo.sys.type_adapt;

public class TableKeyUnit extends IntUnit {

    public String GetSqlKey() {
        return TypeAdapt.TYPE_INT_INCR;
    }

}
