// Stand-in for the HMS HuaweiIdAuthService: gives the sign-in intent.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public interface HuaweiIdAuthService {
    Intent getSignInIntent();
}
