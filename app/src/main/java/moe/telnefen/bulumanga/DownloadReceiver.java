/*
 * Starts DownloadService again each time it receives the action that BuluApplication registered it
 * for; any other action is ignored. The application passed to the constructor is used to start the
 * service.
 */
package moe.telnefen.bulumanga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.service.DownloadService;

/**
 * 接收下载service关闭广播并重启的广播接收器
 */
class DownloadReceiver extends BroadcastReceiver {

    final BuluApplication application;

    DownloadReceiver(BuluApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a String throws NullPointerException when the intent carries no action.
        switch (intent.getAction()) {
            case "moe.telnefen.bulumanga.DOWNLOAD_SERVICE_ONDESTORY":
                Intent serviceIntent = new Intent(context, DownloadService.class);
                application.startService(serviceIntent);
                break;
        }
    }
}
