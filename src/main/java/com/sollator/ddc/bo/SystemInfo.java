/*
 * Carries app-wide information strings: company name, address, phone, description, several page
 * addresses, help texts, version and release date. Each field is set and read as given, with no
 * parsing, validation or default. Any value that was never set is therefore returned as null.
 * Because the class extends BaseBo, it carries whatever BaseBo declares alongside these fields.
 */
package com.sollator.ddc.bo;

public class SystemInfo extends BaseBo {

	private String InternetURl;
	private String companyName;
	private String address;
	private String tel;
	private String desc;
	private String helpURL;// 使用帮助
	private String howToCharge;// 充电说明
	private String howToRecharge;// 充值说明
	private String newsURL;// 公告
	private String upgradeURL;
	private String qrcodeURL;
	private String copyURL;// 相关协议
	private String howToUpdate;// 如何升级
	private String version;
	private String releaseDate;
	private String howToUseCoupons;// 如何使用优惠券
	private String creditTerms;// 授信条件

	public String getInternetURl() {
		return InternetURl;
	}

	/**
	 * The field and accessors share the spelling InternetURl; the setter assigns it without this.
	 * because the parameter internetURl differs from the field only by case.
	 */
	public void setInternetURl(String internetURl) {
		InternetURl = internetURl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCreditTerms() {
		return creditTerms;
	}

	public void setCreditTerms(String creditTerms) {
		this.creditTerms = creditTerms;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCopyURL() {
		return copyURL;
	}

	public void setCopyURL(String copyURL) {
		this.copyURL = copyURL;
	}

	public String getHelpURL() {
		return helpURL;
	}

	public void setHelpURL(String helpURL) {
		this.helpURL = helpURL;
	}

	public String getHowToCharge() {
		return howToCharge;
	}

	public void setHowToCharge(String howToCharge) {
		this.howToCharge = howToCharge;
	}

	public String getHowToRecharge() {
		return howToRecharge;
	}

	public void setHowToRecharge(String howToRecharge) {
		this.howToRecharge = howToRecharge;
	}

	public String getHowToUpdate() {
		return howToUpdate;
	}

	public void setHowToUpdate(String howToUpdate) {
		this.howToUpdate = howToUpdate;
	}

	public String getHowToUseCoupons() {
		return howToUseCoupons;
	}

	public void setHowToUseCoupons(String howToUseCoupons) {
		this.howToUseCoupons = howToUseCoupons;
	}

	public String getNewsURL() {
		return newsURL;
	}

	public void setNewsURL(String newsURL) {
		this.newsURL = newsURL;
	}

	public String getQrcodeURL() {
		return qrcodeURL;
	}

	public void setQrcodeURL(String qrcodeURL) {
		this.qrcodeURL = qrcodeURL;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Returned as raw text; nothing here checks that it is a well-formed address before a caller
	 * uses it.
	 */
	public String getUpgradeURL() {
		return upgradeURL;
	}

	public void setUpgradeURL(String upgradeURL) {
		this.upgradeURL = upgradeURL;
	}

	/**
	 * version and releaseDate are free text; nothing in this class compares or parses them, so any
	 * check against the installed app has to convert them first.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
