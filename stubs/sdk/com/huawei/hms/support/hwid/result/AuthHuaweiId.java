// Stand-in for the HMS AuthHuaweiId: the signed-in stand-in account.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
}
