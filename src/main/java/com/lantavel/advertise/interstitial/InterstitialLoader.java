/*
 * Picks an interstitial adapter class, either from the AdvertiseManager config or at random
 * between imobile and nend, and creates it by reflection.
 */
package com.lantavel.advertise.interstitial;

import com.lantavel.advertise.AdvertiseManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.beanutils.ConstructorUtils;

public class InterstitialLoader {

    /**
     * InterstitialAdapter を構築する。
     * @param name
     * @return
     */
    public static InterstitialAdapter construct(String name) {
        // Returns null when the class is missing, with no log, or when its no-argument constructor
        // cannot be called, with a stack trace printed. A class that is not an InterstitialAdapter
        // throws ClassCastException from the cast.
        InterstitialAdapter instance = null;
        try {
            Class<?> runtime = Class.forName(name);
            try {
                // A null argument array makes ConstructorUtils call the public no-argument
                // constructor.
                instance = (InterstitialAdapter) ConstructorUtils
                        .invokeConstructor(runtime, null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            // do nothing
        }
        return instance;
    }

    /**
     * サーバー経由で、適切な Interstitial をインスタンス化します。
     * @param manager
     * @return
     */
    public static InterstitialAdapter draw(AdvertiseManager manager) {

        // ライブラリ内部の Interstitial のパッケージ名
        String stdLibPackage =
                InterstitialLoader.class.getPackage().getName();

        // サーバー上の文字列から、クラスを特定する
        String classPath = manager.drawClassPathFromConfig(
                "interstitial", stdLibPackage);

        // もし該当が見つからない場合はランダムに選ぶ
        if (classPath == null) {
            // Shuffling two names and taking the first gives imobile and nend equal odds, so
            // classPath is never null when construct is called.
            ArrayList<String> lotteryBox = new ArrayList<String>();
            lotteryBox.add(imobile.class.getName());
            lotteryBox.add(nend.class.getName());
            Collections.shuffle(lotteryBox);
            classPath = lotteryBox.get(0);
        }

        // インスタンス化
        return construct(classPath);
    }

}
