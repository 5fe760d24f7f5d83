/*
 * Builds an AlertDialog whose only content is an AudioFileListView and sets the given title. The
 * id must match the one the Activity uses for this dialog, because the list closes it by calling
 * dismissDialog with that id. sEmpty is the fallback icon key and TAG the log tag.
 */
package com.draletia.alarm.openfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.Map;

/**
 * 文件打开返回对话框
 */
public class OpenFileDialog {
    final static public String sEmpty = "";
    public static String TAG = OpenFileDialog.class.getSimpleName();

    /**
     * 创建一个Dialog
     * 
     * @param id
     *            Dialog的Id
     * @param context
     *            Activity的词境
     * @param title
     *            标题
     * @param callback
     *            回调接口
     * @param iconMap
     *            图标集合
     * @return Dialog 对象
     */
    final static public Dialog createDialog(int id, Context context,
            String title, CallbackBundle callback, Map iconMap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(new AudioFileListView(context, id, callback, iconMap));
        Dialog dialog = builder.create();
        dialog.setTitle(title);
        return dialog;
    }
}
