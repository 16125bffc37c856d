package wb.zhongfeng.v8.bean;

/**
 * One banner of banner/getBanner: img is the image address, url the page it opens.
 */
public class BannerImage {
	private String img;
	private String url;
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "BannerImage [img=" + img + ", url=" + url + "]";
	}
}
