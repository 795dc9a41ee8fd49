/*
 * Turns Ethernet on or off and reads its state through reflection on the platform EthernetManager
 * class, whose methods are looked up by name at run time. The constructor loads that class,
 * fetches the "ethernet" system service and resolves one setter and one getter. The two public
 * methods then invoke those cached Method objects on that service instance. A failed lookup makes
 * the constructor throw, so no half-built controller is returned.
 */
package com.normedex.sdk.mac;

import android.content.Context;

import java.lang.reflect.Method;

public class EthernetController {
    private final String[] setterNames = {"setEthernetEnabled","setEthEnabled"};
    private final String[] getterNames = {"isOn"};
    private final Class<?> managerClass;
    private final Method setMethod;
    private final Method isOnMethod;
    private final Object manager;


    /**
     * Casts the getter's result to Boolean; any exception raised inside the reflected method
     * arrives wrapped in an InvocationTargetException.
     */
    public Boolean isEthernetOn() throws Exception {
        return (Boolean)isOnMethod.invoke(manager);
    }




    public void setEthernet(boolean enabled) throws Exception {
        setMethod.invoke(manager,new Boolean(enabled));
    }

    //throw java.lang.ClassNotFoundException
    //throw java.lang.NoSuchMethodException
    public EthernetController(Context context) throws Exception{
        if (context == null){
            throw new IllegalArgumentException(" IllegalArgumentException : context is null");
        }
        managerClass = Class.forName("android.net.ethernet.EthernetManager");
        manager = context.getSystemService("ethernet");

        Method targetMethod = null;
        // Names are tried in array order and the first one with a single boolean parameter wins;
        // each miss is only printed, so the loop moves on to the next name.
        for (String name : this.setterNames){
            try {
                targetMethod = managerClass.getMethod(name,boolean.class);
                targetMethod.setAccessible(true);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (targetMethod == null){
            throw new NoSuchMethodException(" NoSuchMethodException PATTERN_SET_ETHERNET_METHODS all not match");
        }
        setMethod = targetMethod;



        targetMethod = null;

        for (String name : this.getterNames) {
            try {
                targetMethod = managerClass.getMethod(name);
                targetMethod.setAccessible(true);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (targetMethod == null){
            throw new NoSuchMethodException(" NoSuchMethodException PATTERN_IS_ETHERNET_ON_METHODS all not match");
        }
        isOnMethod = targetMethod;




    }



}
