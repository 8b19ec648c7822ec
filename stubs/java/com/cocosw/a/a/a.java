// Stand-in for com.cocosw.a.a.a (a cocosw library's result-callback interface, served by no registry here).
package com.cocosw.a.a;

import android.os.Bundle;

public interface a {
	void a(int requestCode, int resultCode, Bundle data);
}
