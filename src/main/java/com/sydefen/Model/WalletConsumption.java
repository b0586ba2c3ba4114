/*
 * Nested holder for a paged list: WalletConsumption wraps one DataEntity, which carries a total
 * item count and a list of ListEntity rows, each with seller name, event title, total, paid and
 * discount amounts and a state name, all strings. The setters let JsonUtil.jsonToBean fill the
 * whole tree from JSON of the same nesting.
 */
package com.sydefen.Model;

import java.util.List;

public class WalletConsumption {
	/**
	 * Field named Data with a capital D; it stays null until setData is called.
	 */
	private DataEntity Data;

	public void setData(DataEntity Data) {
		this.Data = Data;
	}

	public DataEntity getData() {
		return this.Data;
	}

	public static class DataEntity {
		/**
		 * Kept separately from the list, so it need not equal the list's size.
		 */
		private int TotalItemCount;
		/**
		 * Null until setList is called; the list passed in is kept by reference, not copied.
		 */
		private List<ListEntity> List;

		public void setTotalItemCount(int TotalItemCount) {
			this.TotalItemCount = TotalItemCount;
		}

		public void setList(List<ListEntity> List) {
			this.List = List;
		}

		public int getTotalItemCount() {
			return this.TotalItemCount;
		}

		public List<ListEntity> getList() {
			return this.List;
		}

		public static class ListEntity {
			private String SellerName;
			private String EventTitle;
			/**
			 * Amounts are strings, so summing or comparing them needs parsing first.
			 */
			private String TotalAmount;
			private String PayAmount;
			private String DiscountAmount;
			private String StateName;

			public void setSellerName(String SellerName) {
				this.SellerName = SellerName;
			}

			public void setEventTitle(String EventTitle) {
				this.EventTitle = EventTitle;
			}

			public void setTotalAmount(String TotalAmount) {
				this.TotalAmount = TotalAmount;
			}

			public void setPayAmount(String PayAmount) {
				this.PayAmount = PayAmount;
			}

			public void setDiscountAmount(String DiscountAmount) {
				this.DiscountAmount = DiscountAmount;
			}

			public void setStateName(String StateName) {
				this.StateName = StateName;
			}

			public String getSellerName() {
				return this.SellerName;
			}

			public String getEventTitle() {
				return this.EventTitle;
			}

			public String getTotalAmount() {
				return this.TotalAmount;
			}

			public String getPayAmount() {
				return this.PayAmount;
			}

			public String getDiscountAmount() {
				return this.DiscountAmount;
			}

			public String getStateName() {
				return this.StateName;
			}
		}
	}
}
