/*
 * Checks the about, agreement, share and QR screens. Most checks read the page a WebView last
 * loaded, through loaded, or the static last-share fields on UMSocialService that a share click
 * fills. The share test also opens the shown short link without following redirects and compares
 * its Location header with the full share URL.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wb.zhongfeng.v8.util.HttpUrl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest extends AppTest {

	private static String loaded(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	/** Each about icon opens UIProtrol on its asset page, titled 关于我们; the agreement is titled 服务协议. */
	@Test
	public void aboutIconsOpenTheirPagesAndAgreementHasItsTitle() throws Exception {
		Activity about = launch(new Intent(app(), UIAboutUs.class));
		shot(about, "aboutus");
		int[] icons = { R.id.about_gongneng, R.id.about_use, R.id.about_yongjin, R.id.about_help };
		// Icon i opens about(i+1).html from the assets; for example the third icon, about_yongjin,
		// opens about3.html. Each launched page must be titled 关于我们 and load that URL.
		for (int i = 0; i < icons.length; i++) {
			about.findViewById(icons[i]).performClick();
			Intent page = nextStarted();
			assertEquals(UIProtrol.class.getName(), page.getComponent().getClassName());
			assertEquals("file:///android_asset/about" + (i + 1) + ".html", page.getStringExtra("url"));
			Activity protrol = launch(page);
			assertEquals("关于我们", text(protrol, R.id.title));
			assertEquals(page.getStringExtra("url"), loaded(protrol, R.id.webview_protrol));
		}
		Activity agreement = launch(new Intent(app(), UIProtrol.class).putExtra("url", UIProtrol.PROTROL_URL));
		assertEquals("服务协议", text(agreement, R.id.title));
		assertEquals(UIProtrol.PROTROL_URL, loaded(agreement, R.id.webview_protrol));
		// With no url extra, UIProtrol loads ABOUT1.
		assertEquals(UIProtrol.ABOUT1, loaded(launch(new Intent(app(), UIProtrol.class)), R.id.webview_protrol));
	}

	/** The short link of the share link is shown; each target gets title, text and link; browser; QR code. */
	@Test
	public void shareShowsShortLinkAndReachesEachTarget() throws Exception {
		logIn("zhangwei", "123456");
		Activity share = launch(new Intent(app(), UIShare.class));
		// The expected share URL is built from MyAppLication.countRen after the log-in.
		String shareUrl = HttpUrl.getShareUrl(MyAppLication.countRen);
		// The short link appears asynchronously, so the test polls until the field shows the
		// shortener's form.
		until(() -> text(share, R.id.share_urltext).startsWith("http://short.example/s/"));
		shot(share, "share");
		// Redirects are not followed, so the Location header of the short link's first answer can
		// be compared with the full URL.
		HttpURLConnection c = (HttpURLConnection) new URL(text(share, R.id.share_urltext)).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(shareUrl, c.getHeaderField("Location"));

		int[] targets = { R.id.shareto_weixin, R.id.shareto_pengyouquan, R.id.shareto_qq, R.id.shareto_qzone, R.id.shareto_xinlang };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
		// targets and platforms pair by index. Each of the five gets a title ending in the
		// red-packet text, the text 点击领取 and the full share URL.
		for (int i = 0; i < targets.length; i++) {
			// Clearing the URL before each click keeps one target from passing on the value left
			// by the one before.
			UMSocialService.lastShareUrl = null;
			share.findViewById(targets[i]).performClick();
			assertEquals(platforms[i], UMSocialService.lastSharePlatform);
			assertTrue(UMSocialService.lastShareTitle.endsWith(" 送您50人脉大红包"));
			assertEquals("点击领取", UMSocialService.lastShareText);
			assertEquals(shareUrl, UMSocialService.lastShareUrl);
		}
		// e-mail and Tencent Weibo get no content of their own, only the common text
		share.findViewById(R.id.shareto_email).performClick();
		assertEquals(SHARE_MEDIA.EMAIL, UMSocialService.lastSharePlatform);
		assertEquals("点击领取", UMSocialService.lastShareText);
		// After the loop the field held the share URL, so null here shows that the e-mail click
		// itself cleared it.
		assertNull(UMSocialService.lastShareUrl);
		share.findViewById(R.id.shareto_tengxun).performClick();
		assertEquals(SHARE_MEDIA.TENCENT, UMSocialService.lastSharePlatform);

		// The browser button starts ACTION_VIEW on the full share URL.
		share.findViewById(R.id.shareto_liulanqi).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(shareUrl), view.getData());

		// The QR button opens UIShareWeb, which must load the QR address for 13800138000.
		share.findViewById(R.id.share_ewm).performClick();
		Activity qr = launch(nextStarted());
		assertTrue(qr instanceof UIShareWeb);
		assertEquals(HttpUrl.getQrcode("13800138000"), loaded(qr, R.id.web_webview));
	}

	/** After another user logs in, the share title names that user. */
	@Test
	public void shareTitleNamesUserNowLoggedIn() throws Exception {
		logIn("zhangwei", "123456");
		launch(new Intent(app(), UIShare.class));
		// A share screen was already opened for zhangwei, so the title must come from the user
		// logged in when the second screen launches.
		logIn("lina", "123456");
		launch(new Intent(app(), UIShare.class)).findViewById(R.id.shareto_weixin).performClick();
		assertEquals("李娜 送您50人脉大红包", UMSocialService.lastShareTitle);
	}
}
