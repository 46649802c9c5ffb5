/*
 * Holds one registry that maps type names to the TypeUnit handling each, plus the handler other
 * code reaches through TypeTools. The constructor must run exactly once before Instance is called;
 * a second construction or an earlier Instance call fails its assertion.
 */
package com.android.hubo.sys.type_adapt;

import java.util.HashMap;

import junit.framework.Assert;

public class TypeAdapt {
    public static final String TYPE_DATE = "Date";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_BOOLEAN = "Bit";
    public static final String TYPE_MONEY = "money";
    public static final String TYPE_CHOISE = "choose";
    public static final String TYPE_INT = "integer";
    public static final String TYPE_INT_INCR = "integer primary key autoincrement";
    public static final String TYPE_STRING_or_ID = "STRING_or_ID";


    TypeOutInterface mHandler;
    /**
     * Keys are type names, which differ from a unit's own type string for money (float) and choose
     * (TEXT); unregistered names give null from GetTypeUnit.
     */
    private HashMap<String, TypeUnit> mUnits;

    static private TypeAdapt mInstance;

    public static TypeAdapt Instance() {
        Assert.assertTrue(mInstance != null);
        return mInstance;
    }

    public TypeAdapt(TypeOutInterface handler) {
        mHandler = handler;
        // Checked before mInstance is overwritten, so a second construction fails rather than
        // replacing the registry.
        Assert.assertTrue(mInstance == null);
        mInstance = this;
        InitUnits();
    }

    public TypeUnit GetTypeUnit(String type) {
        return mUnits.get(type);
    }

    void InitUnits() {
        mUnits = new HashMap<String, TypeUnit>();
        mUnits.put(TYPE_DATE, new DateUnit());
        mUnits.put(TYPE_TEXT, new StringUnit());
        mUnits.put(TYPE_LONG, new LongUnit());
        mUnits.put(TYPE_FLOAT, new FloatUnit());
        mUnits.put(TYPE_BOOLEAN, new BooleanUnit());
        mUnits.put(TYPE_MONEY, new MoneyUnit());
        mUnits.put(TYPE_CHOISE, new ChoiseUnit());
        mUnits.put(TYPE_INT, new IntUnit());
        mUnits.put(TYPE_INT_INCR, new TableKeyUnit());
    }


}
