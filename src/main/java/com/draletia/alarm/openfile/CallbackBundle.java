/*
 * Receives the chosen file's path and name packed in a Bundle.
 */
package com.draletia.alarm.openfile;

import android.os.Bundle;

/**
 * 回调信息封装接口
 */
public interface CallbackBundle {
    public void callback(Bundle bundle);
}
