/*
 * Builds and shows a dialog menu from a Bundle that holds a unit count, optional dialog icon and
 * title, optional extra text, and one sub-Bundle per item under keys "Item0", "Item1" and so on.
 * Show inflates an empty box with one four-button layer per four items, via RemoteViews, and binds
 * each item's image, title and click handler. It then puts the extra text on top and opens the
 * dialog. Index arithmetic maps a flat item index to a layer child and one of four button, image
 * and text ids. A click calls the MenuClickResponsor with the item index and dismisses the dialog.
 */
package com.android.hubo.sys.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.hubo.tools.LogBase;
import com.dalnonex.story.R;

import junit.framework.Assert;

public class SimpleMenu
{
    public static final String UNITS_NEED = "UNITS_NEED";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String TEXT_SIZE = "TEXT_SIZE";

    public static final String IMAGE_ID = "IMAGE_ID";
    public static final String TITLE = "TITLE";

    static public interface MenuClickResponsor
    {
        void OnClick(Context context, View view, int index);
    }

    /**
     * At most 16 items fit on a page, four per layer across four layers.
     */
    public static final int PAGE_ITEM_COUNT = 16;
    public static final int LAYER = 3;
    public static final int UNITS_PER_LAYER = 4;

    public static final int MAX_LAYER = 3;
    public static final int MAX_LAYERS = MAX_LAYER + 1;

    /**
     * Position k in each array is the k-th button, image or text id inside one layer layout. Every
     * layer reuses the same ids.
     */
    public static int[] ALL_BUTTON_IDS = new int[LAYER + 1];
    public static int[] ALL_IMAGE_IDS = new int[LAYER + 1];
    public static int[] ALL_TEXT_IDS = new int[LAYER + 1];

    static  {
        ALL_BUTTON_IDS[0] = R.id.blt0;
        ALL_BUTTON_IDS[1] = R.id.blt1;
        ALL_BUTTON_IDS[2] = R.id.blt2;
        ALL_BUTTON_IDS[3] = R.id.blt3;

        ALL_IMAGE_IDS[0] = R.id.img0;
        ALL_IMAGE_IDS[1] = R.id.img1;
        ALL_IMAGE_IDS[2] = R.id.img2;
        ALL_IMAGE_IDS[3] = R.id.img3;

        ALL_TEXT_IDS[0] = R.id.txt0;
        ALL_TEXT_IDS[1] = R.id.txt1;
        ALL_TEXT_IDS[2] = R.id.txt2;
        ALL_TEXT_IDS[3] = R.id.txt3;
    }

    MenuClickResponsor mListener;

    /**
     * Four ids per layer times four layers gives 16, one page, the largest index the id lookups
     * accept.
     */
    public static final int TOTAL_ITEM_COUNT = ALL_BUTTON_IDS.length * MAX_LAYERS;

    static public int GetButtonId(final int index)
    {
        Assert.assertTrue(index < TOTAL_ITEM_COUNT);
        // The modulo picks the slot within a layer: for index 6, 6 % 4 = 2 gives blt2.
        return ALL_BUTTON_IDS[index % ALL_BUTTON_IDS.length];
    }

    static public int GetImageId(final int index)
    {
        Assert.assertTrue(index < TOTAL_ITEM_COUNT);
        return ALL_IMAGE_IDS[index % ALL_BUTTON_IDS.length];
    }

    static public int GetTitleId(final int index)
    {
        Assert.assertTrue(index < TOTAL_ITEM_COUNT);
        return ALL_TEXT_IDS[index % ALL_BUTTON_IDS.length];
    }

    static public View GetButtonView(ViewGroup root, int index)
    {
        Assert.assertTrue(index < TOTAL_ITEM_COUNT);
        // Index 6 gives layer 6 / 4 = 1, so the second child of root is searched for blt2. A
        // missing layer gives null instead of a crash.
        int layer = index / ALL_BUTTON_IDS.length;
        ViewGroup unit = (ViewGroup) root.getChildAt(layer);
        return unit == null ? null : unit.findViewById(GetButtonId(index));
    }

    public SimpleMenu(final Bundle info, MenuClickResponsor listener)
    {
        mInfo = info;
        mListener = listener;
    }

    Dialog mShowingDialog;
    public static final String DIALOG_ICON = "DIALOG_ICON";
    public static final String DIALOG_TITLE = "DIALOG_TITLE";

    /**
     * Only titles are stored, so each item shows the default image. An empty or null array yields
     * null rather than an empty menu.
     */
    static public Bundle MakeMenuInfo(final String[] titles)
    {
        if (titles == null || titles.length == 0)
        {
            return null;
        }
        Bundle info = new Bundle();
        info.putInt(SimpleMenu.UNITS_NEED, titles.length);
        for (int i = 0; i < titles.length; i++)
        {
            Bundle itemInfo = new Bundle();
            itemInfo.putString(SimpleMenu.TITLE, titles[i]);
            info.putBundle(ToTag(i), itemInfo);
        }
        return info;
    }

    static void SetIcon(AlertDialog.Builder builder, Bundle info)
    {
        // -1 marks "no icon set", because getInt returns that default when the key is absent.
        int icon = info.getInt(DIALOG_ICON, -1);
        if (icon != -1)
        {
            builder.setIcon(icon);
        }
    }

    static void SetTitle(AlertDialog.Builder builder, Bundle info)
    {
        // A resource id stored as an int is tried first. Failing that, a String under the same key
        // is used. With neither, the dialog has no title.
        int title = info.getInt(DIALOG_TITLE, -1);
        if (title != -1)
        {
            builder.setTitle(title);
        }
        else
        {
            String titleStr = info.getString(DIALOG_TITLE);
            if (titleStr != null)
            {
                builder.setTitle(titleStr);
            }
        }
    }

    Context mContext;

    public void Show(final Context context)
    {
        // The context is kept because the item click handlers later pass it to the listener.
        mContext = context;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext).setView(CreateView());
        SetIcon(mBuilder, mInfo);
        SetTitle(mBuilder, mInfo);
        mBuilder.setInverseBackgroundForced(false);
        mShowingDialog = mBuilder.create();
        mShowingDialog.show();
    }

    View CreateView()
    {
        // The layer layouts are assembled as RemoteViews and only then applied, to produce a real
        // view tree for the dialog.
        RemoteViews content = BuildViewInfo(mContext);
        View view = content.apply(mContext, null);
        return InitView(view);
    }

    static String ToTag(int index)
    {
        return "Item" + index;
    }

    int mCurrentPage = 0;

    String GetItemTag(int itemIndex)
    {
        // With page 0 the tag is simply "Item" + itemIndex. Page 1, item 2 would give "Item18".
        return ToTag(mCurrentPage * MAX_LAYERS * UNITS_PER_LAYER + itemIndex);
    }

    boolean InitTextView(TextView textView, Bundle unitInfo, String tag)
    {
        // The same key is read both as a String and as an int resource id. The String wins when it
        // is present. False means nothing was set, so the caller can skip the view.
        String text = unitInfo.getString(tag);
        int id = unitInfo.getInt(tag, -1);
        boolean ret = true;
        if (text != null || id != -1)
        {
            if (text != null)
            {
                textView.setText(text);
            }
            else
            {
                textView.setText(id);
            }
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    void AddTextView(View parent)
    {
        TextView extra = new TextView(parent.getContext());
        // The extra text view is only added when EXTRA_TEXT is set. Index 0 puts it above the
        // button layers.
        if (InitTextView(extra, mInfo, EXTRA_TEXT))
        {
            int textSize = mInfo.getInt(TEXT_SIZE, 18);
            extra.setTextSize(textSize);
            extra.setMinHeight(50);
            extra.setPadding(5, 10, 5, 20);
            ViewGroup layout = (ViewGroup) parent.findViewById(R.id.MenuMainContainer);
            layout.addView(extra, 0);
        }
    }

    private Bundle mInfo;

    View InitView(View parent)
    {
        int itemCount = GetUnitsNeed();
        // Items past the first page are not shown, because the id lookups accept only 16 indices.
        if (itemCount > PAGE_ITEM_COUNT)
        {
            itemCount = PAGE_ITEM_COUNT;
        }
        final View mRoot = parent;
        for (int index = 0; index < itemCount; index++)
        {
            final int id = index;
            final Bundle itemInfo = mInfo.getBundle(GetItemTag(index));
            View mEditContainer = mRoot.findViewById(R.id.MenuMainContainer);
            RefreshUnitView(mEditContainer, id, itemInfo);
        }
        AddTextView(parent);
        return parent;
    }

    void RefreshUnitView(View mEditContainer, int id, Bundle itemInfo)
    {
        // Items without a sub-Bundle leave their button in the layout unbound.
        if (itemInfo == null)
        {
            return;
        }
        View unitView = GetButtonView((ViewGroup) mEditContainer, id);
        if (unitView == null)
        {
            LogBase.DoLogE(SimpleMenu.class, "Failed to get view at id = " + id);
            return;
        }
        ImageView imageView = (ImageView) unitView.findViewById(GetImageId(id));
        // Items without IMAGE_ID show the app icon.
        imageView.setImageResource(itemInfo.getInt(IMAGE_ID, R.drawable.app_icon));
        TextView textView = (TextView) unitView.findViewById(GetTitleId(id));
        InitTextView(textView, itemInfo, TITLE);
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The listener runs before the dialog is dismissed, and gets the dialog's context
                // and the index within the page.
                mListener.OnClick(mContext, v, id);
                mShowingDialog.dismiss();
            }
        });
    }

    RemoteViews BuildViewInfo(Context context)
    {
        RemoteViews top = new RemoteViews(context.getPackageName(), R.layout.menu_empty_box);
        int l = GetLayerNeed();
        LogBase.DoLogI(SimpleMenu.class, "layer need is " + l);
        // One story_view layout is added per needed layer into MenuMainContainer. That is the same
        // container that InitView and GetButtonView later index by layer.
        for (int i = 0; i < l; i++)
        {
            RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.story_view);
            top.addView(R.id.MenuMainContainer, layout);
        }
        return top;
    }

    int GetUnitsNeed()
    {
        return mInfo.getInt(UNITS_NEED, 0);
    }

    boolean NeedExtraPage()
    {
        return GetUnitsNeed() > PAGE_ITEM_COUNT;
    }

    int GetItemCountInThisLayer(int layer)
    {
        // For 10 units and layer 2 on page 0, the base is 8, so min(10 - 8, 4) = 2 items.
        int baseIndex = mCurrentPage * MAX_LAYERS * UNITS_PER_LAYER + layer * UNITS_PER_LAYER;
        return Math.min(GetUnitsNeed() - baseIndex, UNITS_PER_LAYER);
    }

    int GetLayerNeed()
    {
        // Rounds the unit count up to whole layers, capped at four. 10 units give (9 / 4) + 1 = 3
        // layers, and 20 give 5, capped to 4. Zero units give (-1 / 4) + 1 = 1, because Java
        // division truncates toward zero.
        return Math.min((GetUnitsNeed() - 1) / UNITS_PER_LAYER + 1, MAX_LAYERS);
    }

}
