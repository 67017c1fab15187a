/*
 * Keeps app-wide settings as keys in the private "User" shared preferences file, reached through
 * the application context from App. Each setting has a getter that supplies a default when the key
 * is absent and a setter that writes one key and calls apply(). A getter and setter for the same
 * setting must spell the key string the same way, since no shared constant holds it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrora.zhreader.application.App;

public class UserSettings
{
    //用于记录软件全局设置项
    /**
     * 是否启用音量键翻页
     */
    public static boolean isVolumeTurnPage()
    {
        // Reads false until setVolumeTurnPage has stored a value; each call fetches the
        // preferences again, so it sees the latest apply().
        return App.getContext()
                .getSharedPreferences("User", Context.MODE_PRIVATE)
                .getBoolean("VolumeTurnPage", false);
    }
    public static void setVolumeTurnPage(boolean volumeTurnPage)
    {
        SharedPreferences preferences=App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk later, without reporting
        // any failure.
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("VolumeTurnPage",volumeTurnPage);
        editor.apply();
    }

    /**
     * 是否启用墨水屏模式
     */
    public static boolean isEinkMode()
    {
        return App.getContext()
                .getSharedPreferences("User", Context.MODE_PRIVATE)
                .getBoolean("EinkMode", false);
    }
    public static void setEinkMode(boolean isEink)
    {
        SharedPreferences preferences=App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("EinkMode",isEink);
        editor.apply();
    }

    /**
     * 获取已启动次数
     */
    public static int getRunTimes()
    {
        // A missing key reads as 1, not 0.
        return App.getContext()
                .getSharedPreferences("User", Context.MODE_PRIVATE)
                .getInt("RunTimes", 1);
    }
    public static void setRunTimes(int runTimes)
    {
        SharedPreferences preferences=App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        // Stores the count as given; nothing here increments it.
        editor.putInt("RunTimes",runTimes);
        editor.apply();
    }

    /**
     * 设置上次书籍显示模式
     * @param showMode 显示模式
     */
    public static void setBookShowMode(int showMode)
    {
        SharedPreferences preferences=App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("BookShowMode",showMode);
        editor.apply();
    }

    /**
     * 获取上次书籍显示模式
     * @return 显示模式
     */
    public static int getBookShowMode()
    {
        // Returns 0 when no show mode has been saved; the meaning of each int is set by the
        // caller.
        return App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE).getInt("BookShowMode",0);
    }

    /**
     * 设置上次书籍布局模式
     * @param layoutMode 布局模式
     */
    public static void setBookLayoutMode(int layoutMode)
    {
        SharedPreferences preferences=App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("BookLayoutMode",layoutMode);
        editor.apply();
    }

    /**
     * 获取上次书籍布局模式
     * @return 布局模式
     */
    public static int getBookLayoutMode()
    {
        // The same rule as the show mode applies: a missing key reads as 0.
        return App.getContext().getSharedPreferences("User",Context.MODE_PRIVATE).getInt("BookLayoutMode",0);
    }
}
