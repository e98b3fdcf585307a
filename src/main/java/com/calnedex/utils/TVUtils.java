/*
 * Installs one animated focus border on the main activity and a global focus callback that
 * consults the shared FocusUtils. When focus lands on a view whose id is in the previous tab's
 * set, the last key press is replayed so focus moves on, and no border options are returned. Any
 * other newly focused view gets options scaling it to 1.1.
 */
package com.calnedex.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.calnedex.MainActivity;
import com.owen.focus.AbsFocusBorder;
import com.owen.focus.FocusBorder;

public class TVUtils {

    /**
     * Same singleton that getAllFocus fills, so its recorded ids are visible here.
     */
    private static FocusUtils focusUtils = FocusUtils.getInstance();

    public static void addFocusBorder(){
        //添加焦点框(有动画)
        FocusBorder mFocusBorder = new FocusBorder.Builder()
                .asColor()
                .shadowWidth(1, 18f)
                .shadowColor(Color.parseColor("#56D3F4"))
                .borderWidth(1, 2.2f)//设置边框宽度
                .borderColor(Color.parseColor("#56D3F4"))//设置边框颜色
                .padding(2f)
                .animDuration(300L)//缩放动画时长为300ms
                .shimmerColor(Color.parseColor("#66FFFFFF"))
                .shimmerDuration(1000L)
                .breathingDuration(3000L)
                .animMode(AbsFocusBorder.Mode.SEQUENTIALLY)
                .build(MainActivity.getMainActivity());
                // The callback runs on every focus change in the activity, not only on views that
                // were collected.
                mFocusBorder.boundGlobalFocusListener(new FocusBorder.OnFocusCallback() {
                    @SuppressLint("ResourceType")
                    @Override
                    public FocusBorder.Options onFocus(View oldFocus, View newFocus) {
                        if (newFocus != null) {
                            System.out.println("此时聚焦的id"+newFocus.getId()+" 是否已被记录"+focusUtils.isContains(newFocus.getId()));
                            //如果选中的焦点已被记录，则重发一次上次的按键事件
                            if (focusUtils.isContains(newFocus.getId())){
                                // The key is replayed on a background thread, so this returns at
                                // once while focus moves later.
                                focusUtils.sendKeyEvent();
                                // Returns null, as for a null newFocus, instead of scale options
                                // for the skipped view.
                                return null;
                            }
                            // Scales the focused view by 1.1 on both axes.
                            return FocusBorder.OptionsFactory.get(1.1f, 1.1f);
                        }
                        return null;
                    }
                });
    }
    }
