/*
 * Reads the device's advertising id by binding to a system service and making one raw Binder call,
 * then stores it in the shared ReportInfo for later event uploads. fetchAdIdAsync runs getAdId on
 * a one-off background thread, because getAdId blocks until the service connects. getAdId checks
 * that the package com.android.vending is installed, binds, waits for the IBinder handed over by
 * AdIdConnection, reads the id through AdIdBinder and unbinds once the call returns or fails.
 * ReportInfoHolder.initInfo must have run before the fetch completes, or storing the result fails
 * and is only logged.
 */
package com.melsaro.gameanalytics.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melsaro.gameanalytics.config.ReportInfoHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * GoogleAdvertisingId 获取工具
 */
public class AdIdFetcher {

    public static void fetchAdIdAsync(final Context context) {
        // A new single-thread executor for each call; shutdown below lets the queued task finish,
        // after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = getAdId(context);
                    Logger.info("adid: " + adid);
                    // Any exception, such as a missing package, a failed Binder call or a null
                    // info, is caught and only logged, leaving adid unchanged.
                    ReportInfoHolder.getInfo().setAdid(adid);
                } catch (Exception e) {
                    Logger.error("获取adid失败");
                }
            }
        });
        executor.shutdown();
    }

    public static String getAdId(Context context) throws Exception {
        String id = "";
        PackageManager pm = context.getPackageManager();
        // Throws PackageManager.NameNotFoundException when that package is absent, which ends
        // getAdId before any bind.
        pm.getPackageInfo("com.android.vending", 0);

        AdIdConnection con = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false result skips the Binder call and returns the empty id.
        if (context.bindService(intent, con, Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks with no timeout until onServiceConnected delivers the binder,
                // and that callback arrives on the main thread, so this must not run there.
                AdIdBinder binder = new AdIdBinder(con.takeBinder());
                id = binder.getAdId();
                return id;
            } finally {
                // Runs after a successful bind whether the call returned or threw.
                context.unbindService(con);
            }
        }
        return id;
    }

    /**
     * Hands the binder from the connection callback to the waiting fetch thread through a one-slot
     * queue; takeBinder may be called only once per instance.
     */
    private static final class AdIdConnection implements ServiceConnection {
        boolean taken = false;
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put blocks if the slot is already full, e.g. on a second connect before the
                // first binder was taken.
                queue.put(iBinder);
            } catch (InterruptedException ex) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        public IBinder takeBinder() throws InterruptedException {
            // Guards against a second take on the same connection.
            if (taken) {
                throw new IllegalStateException();
            }
            taken = true;
            return queue.take();
        }
    }

    /**
     * Thin proxy that writes the interface token and calls transact on the raw binder; each method
     * reads the reply in the order the service writes it.
     */
    private static final class AdIdBinder implements IInterface {
        private IBinder binder;

        public AdIdBinder(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getAdId() throws RemoteException {
            String resultStr = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote ahead of the result,
                // so the string is read only after it.
                reply.readException();
                resultStr = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return resultStr;
        }

        /**
         * Sends the flag as 1 or 0 and maps a non-zero int reply to true.
         */
        public boolean setOptOut(boolean value) throws RemoteException {
            boolean resultRet = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                int v = value ? 1 : 0;
                data.writeInt(v);
                binder.transact(2, data, reply, 0);
                reply.readException();
                v = reply.readInt();
                resultRet = (v != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
            return resultRet;
        }
    }
}
