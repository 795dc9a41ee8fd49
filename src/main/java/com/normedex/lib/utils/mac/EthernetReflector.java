/*
 * Reaches the platform's EthernetManager through reflection so callers can read and switch the
 * Ethernet state. The constructor loads the class and fetches the "ethernet" system service. It
 * then resolves a boolean setter (setEthernetEnabled, then setEthEnabled) and the no-argument isOn
 * getter, keeping the first name that resolves. If the class is missing or no name resolves,
 * construction throws, so a built instance always holds both methods.
 */
package com.normedex.lib.utils.mac;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 使用反射取得 EthernetManager。
 * setter 可能是 setEthernetEnabled 或者 setEthEnabled，
 * 而 getter 目前只有 isOn。
 */

public class EthernetReflector {
    private final Class<?> managerClass;
    private final Object manager;
    private final String setterNames[] = {"setEthernetEnabled", "setEthEnabled"};
    private final String getterNames[] = {"isOn"};
    private final Method setMethod, isOnMethod;

    /**
     * Returns the service's own result cast to Boolean; any reflection failure propagates to the
     * caller.
     */
    public Boolean isOn() throws Exception {
        return (Boolean) isOnMethod.invoke(manager);
    }

    public void setEnabled(boolean enable) throws Exception {
        setMethod.invoke(manager, (Boolean) enable);
    }

    public EthernetReflector(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException(" IllegalArgumentException : context is null");
        managerClass = Class.forName("android.net.ethernet.EthernetManager");
        manager = context.getSystemService("ethernet");
        Method setMethod = null, isOnMethod = null;

        // A failed lookup prints its stack trace and the loop tries the next name; break keeps the
        // first match.
        for (String name : setterNames)
            try {
                setMethod = managerClass.getMethod(name, boolean.class);
                setMethod.setAccessible(true);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (setMethod != null) this.setMethod = setMethod;
        else throw new NoSuchMethodException(" NoSuchMethodException PATTERN_SET_ETHERNET_METHODS all not match");

        for (String name : getterNames)
            try {
                isOnMethod = managerClass.getMethod(name);
                isOnMethod.setAccessible(true);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (isOnMethod != null) this.isOnMethod = isOnMethod;
        else
            throw new NoSuchMethodException(" NoSuchMethodException PATTERN_IS_ETHERNET_ON_METHODS all not match");
    }
}
