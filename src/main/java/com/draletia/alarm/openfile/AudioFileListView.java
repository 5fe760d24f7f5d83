/*
 * Lists every audio item in the external MediaStore as rows of icon, title and file path, for use
 * as the body of the file dialog. The rows are loaded once in the constructor. Tapping a row
 * dismisses the Activity dialog with the given id and passes that row's path and name to the
 * callback. The Back and Home keys instead reset the ring choice, both in the stored settings and
 * in the owning SettingActivity. The context must therefore be an Activity, and a SettingActivity
 * for the key handling.
 */
package com.draletia.alarm.openfile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.draletia.alarm.activity.R;
import com.draletia.alarm.activity.SettingActivity;
import com.draletia.alarm.utils.PrefsManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以列表形式展现的文件列表
 */
final class AudioFileListView extends ListView implements
        AdapterView.OnItemClickListener {
    private Context context;
    private CallbackBundle callback = null;
    /**
     * One map per row with keys "name", "path" and "img", in cursor order, so a list position
     * indexes it directly.
     */
    private List fileList = null;
    private int dialogId = 0;
    /**
     * Maps lower-case extensions to Integer drawable ids; the empty-string key is the fallback
     * entry.
     */
    private Map iconMap = null;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param dialogId
     *            Dialog Id
     * @param callback
     *            回调接口
     * @param iconMap
     *            图标集合
     */
    public AudioFileListView(Context context, int dialogId,
            CallbackBundle callback, Map iconMap) {
        super(context);
        this.context = context;
        this.iconMap = iconMap;
        this.callback = callback;
        this.dialogId = dialogId;
        setOnItemClickListener(this);
        loadAudioFiles();
    }

    // 加载音频文件
    private void loadAudioFiles() {
        Uri audioBaseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        String colTitle = MediaStore.Audio.Media.TITLE;
        String colFilePath = MediaStore.Audio.Media.DATA;
        String[] audioCols = new String[]{colTitle, colFilePath};
        Cursor cursor = cr.query(audioBaseUri, audioCols, null, null, null);
        fileList = new ArrayList();
        int count = 0;
        cursor.moveToFirst();
        // Counts rows against getCount rather than testing moveToNext, so an empty cursor adds no
        // rows.
        while (count < cursor.getCount()) {
            Map map = new HashMap();
            map.put("name", cursor.getString(0));
            map.put("path", cursor.getString(1));
            String path = cursor.getString(1);
            // The extension is the text after the last dot, lower-cased: "/music/Song.MP3" gives
            // "mp3", which is looked up first, then the fallback key, and otherwise
            // R.drawable.file_audio stays; a path with no dot gives an empty extension.
            int index = path.lastIndexOf('.');
            String extension = index < 0 ? OpenFileDialog.sEmpty : path.substring(index+1);
            int ico = R.drawable.file_audio;
            extension = extension.toLowerCase();
            if (iconMap != null) {
                if (iconMap.containsKey(extension)) {
                    ico = (Integer) iconMap.get(extension);
                }
                else if (iconMap.containsKey(OpenFileDialog.sEmpty)) {
                    ico = (Integer) iconMap.get(OpenFileDialog.sEmpty);
                }
            }
            map.put("img", ico);
            fileList.add(map);
            cursor.moveToNext();
            count++;
        }
        cursor.close();
        // The from and to arrays pair up by position: "img" to the icon view, "name" to the title
        // view, "path" to the path view.
        SimpleAdapter adapter = new SimpleAdapter(context, fileList,
                R.layout.filedialogitem,
                new String[]{"img", "name", "path"}, new int[]{R.id.filedialogitem_img,
                        R.id.filedialogitem_name, R.id.filedialogitem_path});
        setAdapter(adapter);
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
            long id) {
        String path = (String) ((Map) fileList.get(position)).get("path");
        String name = (String) ((Map) fileList.get(position)).get("name");
        ((Activity) getContext()).dismissDialog(dialogId);
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("name", name);
        callback.callback(bundle);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home share one branch; either way the key still goes to the base handler, and
        // its result is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
            case KeyEvent.KEYCODE_HOME :
                Log.i(OpenFileDialog.TAG, "666666666666666");
                PrefsManage.setIsUserDefined(context,false);
                PrefsManage.setIsDialogDispaly(context,true);
                // The previous ring value is written back to the settings and shown again through
                // SettingActivity, unless it equals "4".
                String last_value_ring = PrefsManage.getLastValueOfRing(context);
                // 恢复上一次选择的铃声
                if(!"4".equals(last_value_ring) ){
                    SettingActivity settingActivity = (SettingActivity) context;
                    PrefsManage.setWarn_Ring(context, Integer.parseInt(last_value_ring));
                    settingActivity.setWarnRingValue();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
