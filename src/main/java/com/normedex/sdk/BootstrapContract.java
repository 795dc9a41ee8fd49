/*
 * Declares the bootstrap interface: choose a region with one of three int constants, start
 * initialization with a callback, or cancel it.
 */
package com.normedex.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface BootstrapContract {

  int REGION_DEFAULT = 0;
  int REGION_DEV = 1;
  int REGION_STAGING = 2;

  @Retention(RetentionPolicy.SOURCE)
  @interface RegionType {
  }

  void setEnvironment(@RegionType int region);

  void initialize(ApiClient.ApiRequestTask.ResultCallback callback);

  void cancel();
}
