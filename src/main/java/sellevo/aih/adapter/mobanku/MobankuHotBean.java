/*
 * Holds one hot template entry as three strings that MobankuHotAdapter shows in a row and passes
 * on to the next screen when the row is tapped.
 */
package sellevo.aih.adapter.mobanku;

public class MobankuHotBean {
	
	private String mbkHotTitleTv  ;  //热门模板标题文本
	/**
	 * Shown in the row's id text view and sent as the groupId extra.
	 */
	private String mbkHotzsIv  ;
	private String mbkHotCountTv ; //  热门模板群发次数
	
	
	
	/**
	 * 热门标题
	 */
	public String getMbkHotTitleTv() {
		return mbkHotTitleTv;
	}
	public void setMbkHotTitleTv(String mbkHotTitleTv) {
		this.mbkHotTitleTv = mbkHotTitleTv;
	}
	public String getMbkHotzsIv() {
		return mbkHotzsIv;
	}
	public void setMbkHotzsIv(String mbkHotzsIv) {
		this.mbkHotzsIv = mbkHotzsIv;
	}
	/**
	 *  热门模板群发次数
	 */
	public String getMbkHotCountTv() {
		return mbkHotCountTv;
	}
	public void setMbkHotCountTv(String mbkHotCountTv) {
		this.mbkHotCountTv = mbkHotCountTv;
	}
	

}
