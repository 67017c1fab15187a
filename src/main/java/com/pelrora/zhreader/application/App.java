/*
 * Keeps the Application object and, at start, builds the ObjectBox store with this context. The
 * model classes reach that store through getBoxStore(), which returns null until onCreate has run.
 */
package com.pelrora.zhreader.application;

import android.app.Application;
import android.content.Context;

import app.data.book.ObjectBoxModelBuilder;
import app.permission.PermissionRequest;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

public class App extends Application {
    public static App instance;
    public static BoxStore boxStore;

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 初始化数据库
        BoxStoreBuilder builder = ObjectBoxModelBuilder.createBuilder();
        builder.androidContext(this);
        // Built once per process; every Box the model classes use comes from this store.
        boxStore = builder.build();

        PermissionRequest.setSkipRationale(true);
    }
}
