/*
 * Picks an offer-wall class by name and builds it by reflection. draw asks the manager for a
 * configured class path within this package and falls back to gamefeat when none comes back.
 * construct then instantiates that class.
 */
package com.lantavel.advertise.offerwall;

import android.support.v4.app.Fragment;

import com.lantavel.advertise.AdvertiseManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.beanutils.ConstructorUtils;

public class OfferWallLoader {
	public static OfferWallAdpter draw(AdvertiseManager man) {
		String packagePath = OfferWallLoader.class.getPackage().getName();
		String targetClassPath = man.drawClassPathFromConfig("offerwall",packagePath);
		if (targetClassPath==null) {
			ArrayList<String> dice = new ArrayList<String>();
			dice.add(gamefeat.class.getName());
			Collections.shuffle(dice);
			targetClassPath = dice.get(0);
		}
		
		return construct(targetClassPath);
	}
	
	public static OfferWallAdpter construct(String classPath) {
		Object instance = null;
		try {
			Class<?> adap = Class.forName(classPath);
			
			try {
				// Calls the no-argument constructor; every failure is printed and leaves instance
				// null.
				instance = ConstructorUtils.invokeConstructor(adap, null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

		} catch (ClassNotFoundException e) {
		}
		// Null comes back when the class is missing or construction failed.
		return (OfferWallAdpter)instance;
	}
}
