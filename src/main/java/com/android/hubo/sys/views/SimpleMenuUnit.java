/*
 * Describes one menu entry: an image, a title as a resource id or a string, a main command and an
 * optional extra command. Arrays of entries are turned into SimpleMenu's Bundle format. CreateMenu
 * pairs that Bundle with a listener that maps a clicked index back to the unit at that position.
 * The unit's OnActive then runs its commands.
 */
package com.android.hubo.sys.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class SimpleMenuUnit
{
    static public interface UnitOnActive
    {
        void OnActive(Context context, View view);
    }

    /**
     * -1 means unset. ToBundle then omits the image, so SimpleMenu's default icon shows, and uses
     * the Title string instead of a resource.
     */
    public int ImageId = -1;
    public int TitleId = -1;

    public String Title;

    public UnitOnActive Cmd;

    public UnitOnActive Extra;

    private Bundle Info;

    public SimpleMenuUnit(UnitOnActive cmd)
    {
        Cmd = cmd;
    }

    /**
     * Created on first request, so units that never ask for it carry no Bundle.
     */
    public Bundle GetInfo()
    {
        if (Info == null)
        {
            Info = new Bundle();
        }
        return Info;
    }

    static public SimpleMenu CreateMenu(final SimpleMenuUnit[] units,
            final Bundle extraInfo)
    {
        if (units == null || units.length == 0)
        {
            return null;
        }
        SimpleMenu.MenuClickResponsor listener =
                new SimpleMenu.MenuClickResponsor() {

                    @Override
                    public void OnClick(Context context, View view, int index)
                    {
                        // Indices beyond the array are ignored and no command runs.
                        if (index < units.length)
                        {
                            units[index].OnActive(context, view);
                        }
                    }
                };

        return new SimpleMenu(ToBundle(units, extraInfo), listener);
    }

    static public Bundle ToBundle(SimpleMenuUnit[] units, Bundle extraInfo)
    {
        if (units == null || units.length == 0)
        {
            return null;
        }

        Bundle info = new Bundle();
        if (extraInfo != null)
        {
            // Extra keys are copied first, so UNITS_NEED and the "Item" tags written afterwards
            // replace any same-named entries in extraInfo.
            info.putAll(extraInfo);
        }
        info.putInt(SimpleMenu.UNITS_NEED, units.length);
        for (int i = 0; i < units.length; i++)
        {
            Bundle itemInfo = new Bundle();
            if (units[i].ImageId != -1)
            {
                itemInfo.putInt(SimpleMenu.IMAGE_ID,
                        units[i].ImageId);
            }
            // A title resource id takes precedence. Otherwise the Title string is stored, which
            // may be null.
            if (units[i].TitleId != -1)
            {
                itemInfo.putInt(SimpleMenu.TITLE, units[i].TitleId);
            }
            else
            {
                itemInfo.putString(SimpleMenu.TITLE, units[i].Title);
            }
            info.putBundle(SimpleMenu.ToTag(i), itemInfo);
        }
        return info;
    }

    public void OnActive(Context context, View view)
    {
        // Cmd always runs first, so it must be set. Extra, if present, runs second with the same
        // context and view.
        Cmd.OnActive(context, view);
        if (Extra != null)
        {
            Extra.OnActive(context, view);
        }
    }

    public SimpleMenuUnit SetTitle(int titleId)
    {
        this.TitleId = titleId;
        return this;
    }

}
