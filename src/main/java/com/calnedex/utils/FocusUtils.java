/*
 * A singleton tracks focusable view ids per tab so focus can skip views left over from the
 * previous tab. getAllFocus gathers focusables under the content root and records their ids in
 * hashSet. tabGoto moves that set into oldHashSet, tabBack moves it back, and tabReset empties
 * both. isContains checks only oldHashSet. sendKeyEvent replays the key code last given to
 * setLastKeyEvent.
 */
package com.calnedex.utils;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import com.calnedex.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class FocusUtils {
    private static FocusUtils ourInstance = new FocusUtils();

    public static FocusUtils getInstance() {
        return ourInstance;
    }

    ArrayList<View> focusables = new ArrayList<>();



    /**
     * Ids seen on the current tab, excluding those already in oldHashSet.
     */
    HashSet<Integer> hashSet = new HashSet<>();
    HashSet<Integer> oldHashSet = new HashSet<>();
    /**
     * Key code replayed by sendKeyEvent; it is 0 until setLastKeyEvent is called.
     */
    int lastKeyEvent = 0;

    private FocusUtils() {

    }

    /**
     * Ids already in oldHashSet are not added, so hashSet keeps only views that are new to this
     * tab. View.NO_ID is never added, as every view without an id shares it.
     */
    public void recordFocus(int focusId){
        if (focusId != View.NO_ID && !isContains(focusId)){
            hashSet.add(focusId);
        }
    }

    public boolean isContains(int focusId){
       if (oldHashSet.contains(focusId) ) {
           return true;
       }else {
           return false;
       }
    }

    public void tabGoto(){
        oldHashSet.clear();
        // oldHashSet becomes a copy, so clearing hashSet next leaves it intact. Example: hashSet
        // {5,7} and oldHashSet {3} become oldHashSet {5,7} and hashSet {}.
        oldHashSet = (HashSet<Integer>) hashSet.clone();
        hashSet.clear();
    }

    public void tabBack(){
        hashSet.clear();
        // The reverse of tabGoto: oldHashSet {5,7} becomes hashSet {5,7}, and oldHashSet ends
        // empty.
        hashSet = (HashSet<Integer>) oldHashSet.clone();
        oldHashSet.clear();
    }

    public void tabReset(){
        hashSet.clear();
        oldHashSet.clear();
    }

    public void setLastKeyEvent(int keyCode) {
        this.lastKeyEvent = keyCode;
    }

    public void sendKeyEvent(){
        new Thread(){
            @Override
            public void run() {
                try {
                    // Instrumentation.sendKeyDownUpSync may not be called on the main thread,
                    // hence the worker thread. Any exception is dropped silently.
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(lastKeyEvent);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 获取全部焦点
     */
    public void getAllFocus(){
        ViewGroup contentView = MainActivity.getMainActivity().findViewById(android.R.id.content);
        // Takes the first child of the content frame, which is the view set as content, as the
        // search root.
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
        try {
            focusables.clear();
            // Collects all forward-focusable descendants. Views without an id are not recorded.
            rootView.addFocusables(focusables,View.FOCUS_FORWARD);
            for (int i = 0; i < focusables.size(); i++) {
                System.out.println("此时添加的id"+focusables.get(i).getId());
                recordFocus(focusables.get(i).getId());
            }
        } catch (Exception e) {
            // A failure leaves the list empty, but ids recorded before the failure stay in
            // hashSet.
            focusables.clear();
        }
    }
}
