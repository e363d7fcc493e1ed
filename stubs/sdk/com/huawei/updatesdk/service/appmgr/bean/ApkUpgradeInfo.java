// Stand-in for the update SDK's ApkUpgradeInfo (the stand-in never has an update to describe).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
