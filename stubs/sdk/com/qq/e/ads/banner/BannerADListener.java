/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls. */
package com.qq.e.ads.banner;

import com.qq.e.comm.ContainerADListener;

public interface BannerADListener extends ContainerADListener {
}
