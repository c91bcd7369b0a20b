package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.Product;

/**
 * The issue a paywall is shown for: cover, publication and issue names, and the product that
 * unlocks it. Travels to the paywall dialog as a parcel; the product itself stays on this side.
 */
public class PaywallModel implements Parcelable {

	private String coverUrl;
	private String publicationId;
	private String publicationName;
	private String issueId;
	private String issueName;
	private String issueDescription;
	private int edition;
	private String responsibleName;
	private String url;
	private String publishedDate;
	private String variantName;
	private String source;
	private String filterKey;
	private String filterValue;
	private transient Product product;

	/** An empty model, as used for the subscription paywall. */
	public PaywallModel() {
	}

	public PaywallModel(String coverUrl, String publicationId, String publicationName, String issueId,
			String issueName, String issueDescription, int edition, String responsibleName, String url,
			String publishedDate, String variantName) {
		this.coverUrl = coverUrl;
		this.publicationId = publicationId;
		this.publicationName = publicationName;
		this.issueId = issueId;
		this.issueName = issueName;
		this.issueDescription = issueDescription;
		this.edition = edition;
		this.responsibleName = responsibleName;
		this.url = url;
		this.publishedDate = publishedDate;
		this.variantName = variantName;
	}

	protected PaywallModel(Parcel in) {
		coverUrl = in.readString();
		publicationId = in.readString();
		publicationName = in.readString();
		issueId = in.readString();
		issueName = in.readString();
		issueDescription = in.readString();
		edition = in.readInt();
		responsibleName = in.readString();
		url = in.readString();
		publishedDate = in.readString();
		variantName = in.readString();
		source = in.readString();
		filterKey = in.readString();
		filterValue = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(coverUrl);
		dest.writeString(publicationId);
		dest.writeString(publicationName);
		dest.writeString(issueId);
		dest.writeString(issueName);
		dest.writeString(issueDescription);
		dest.writeInt(edition);
		dest.writeString(responsibleName);
		dest.writeString(url);
		dest.writeString(publishedDate);
		dest.writeString(variantName);
		dest.writeString(source);
		dest.writeString(filterKey);
		dest.writeString(filterValue);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PaywallModel> CREATOR = new Creator<PaywallModel>() {
		@Override
		public PaywallModel createFromParcel(Parcel in) {
			return new PaywallModel(in);
		}

		@Override
		public PaywallModel[] newArray(int size) {
			return new PaywallModel[size];
		}
	};

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPublicationId() {
		return publicationId;
	}

	public String getIssueId() {
		return issueId;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getIssueTitle() {
		return issueName;
	}

	/** The issue code tracked with a purchase: the issue id. */
	public String getIssueCode() {
		return issueId;
	}

	public String getIssueDescription() {
		return issueDescription;
	}

	/** Details tracked with a purchase: the publication name. */
	public String getIssueDetails() {
		return publicationName;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	/** The catalogue id of the product that unlocks the issue, 0 when none is known. */
	public int getProductId() {
		return product != null ? product.getProductId() : 0;
	}

	/** The store SKU of the product that unlocks the issue, null when none is known. */
	public String getStoreProductId() {
		return product != null ? product.getStoreProductId() : null;
	}

	public String getProductTitle() {
		return product != null ? product.getTitle() : issueName;
	}

	public String getSource() {
		return source;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public String getFilterValue() {
		return filterValue;
	}
}
