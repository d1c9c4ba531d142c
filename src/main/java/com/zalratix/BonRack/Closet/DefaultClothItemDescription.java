/*
 * Builds three fixed sample catalogues of clothing (tops, pants and dresses) and copies any one
 * entry into a ClothItemData record. Each category is kept as ten parallel lists, one per
 * attribute, so position i in every list of a category describes the same item: tops hold 10
 * entries, pants 7 and dresses 6. A caller first asks getTypeItemCount for a type keyword, then
 * calls fillDesciption with the same keyword and an index below that count. The per-type fillers
 * copy the entry at that index and set every other field of the record to the same fixed values.
 */
package com.zalratix.BonRack.Closet;

import Database.Data.ClothItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its own lists in the constructor and never changes them afterwards. No
 * state is static, so separate instances do not share lists.
 */
public class DefaultClothItemDescription
{
	
	/**
	 * Attribute lists for tops. They must all have the same length and order, because the fillers
	 * read every one of them with the same index. Adding a top means appending to all ten lists at
	 * the same position.
	 */
	List<String> TopsItemGuidArray;
	List<String> TopsOwnerGuidArray;
	List<String> TopsItemTitleArray;
	List<String> TopsItemBrandArray;
	List<Integer> TopsItemGenderArray;
	List<String> TopsItemSizeArray;
	List<String> TopsItemPriceArray;
	List<String> TopsItemStoreArray;
	List<String> TopsItemCommentsArray;
	List<String> TopsItemMaterialsArray;
	
	/**
	 * Attribute lists for pants, with the same parallel-list rule as the tops lists but 7 entries
	 * each.
	 */
	List<String> PantsItemGuidArray;
	List<String> PantsOwnerGuidArray;
	List<String> PantsItemTitleArray;
	List<String> PantsItemBrandArray;
	List<Integer> PantsItemGenderArray;
	List<String> PantsItemSizeArray;
	List<String> PantsItemPriceArray;
	List<String> PantsItemStoreArray;
	List<String> PantsItemCommentsArray;
	List<String> PantsItemMaterialsArray;
	
	/**
	 * Attribute lists for dresses, with the same parallel-list rule but 6 entries each.
	 */
	List<String> DressItemGuidArray;
	List<String> DressOwnerGuidArray;
	List<String> DressItemTitleArray;
	List<String> DressItemBrandArray;
	List<Integer> DressItemGenderArray;
	List<String> DressItemSizeArray;
	List<String> DressItemPriceArray;
	List<String> DressItemStoreArray;
	List<String> DressItemCommentsArray;
	List<String> DressItemMaterialsArray;
	
	/**
	 * Allocates and fills all thirty lists, one category at a time. Each category's lists are
	 * created before anything is added to them, so the order of the blocks only matters within a
	 * category.
	 */
	public DefaultClothItemDescription()
	{
		TopsItemGuidArray = new ArrayList<String>();
		TopsOwnerGuidArray = new ArrayList<String>();
		TopsItemTitleArray = new ArrayList<String>();
		TopsItemBrandArray = new ArrayList<String>();
		TopsItemGenderArray = new ArrayList<Integer>();
		TopsItemSizeArray = new ArrayList<String>();
		TopsItemPriceArray = new ArrayList<String>();
		TopsItemStoreArray = new ArrayList<String>();
		TopsItemCommentsArray = new ArrayList<String>();
		TopsItemMaterialsArray = new ArrayList<String>();
		
		// Item GUIDs come first because getTypeItemCount counts this list alone. If another list
		// in the category were shorter, an index the count allows would fail in List.get inside a
		// filler.
		TopsItemGuidArray.add("9E1AC1A5-838A-4FFF-BC57-4F96128AC73A");
		TopsItemGuidArray.add("CDD1B591-A4A2-47C7-BFA7-57838E7D4984");
		TopsItemGuidArray.add("CF7A0683-97BA-4C30-8965-24E4010BDCD6");
		TopsItemGuidArray.add("E08426CF-3A6E-4282-8628-1E75AB850236");
		TopsItemGuidArray.add("191CC4E5-13BA-4912-AAB0-40C49A527290");
		TopsItemGuidArray.add("82FC83A4-DB54-46E1-8033-CBCD6053D979");
		TopsItemGuidArray.add("63211BCB-D5ED-4E9B-A8FA-07E58D910996");
		TopsItemGuidArray.add("A5AD37EE-099B-443B-9744-99EA4045C674");
		TopsItemGuidArray.add("781BACBF-1FC2-44D3-B18D-C69BCDB8E0D6");
		TopsItemGuidArray.add("E1D2D8A8-4C44-4D8A-AB07-D9AA888B3128");
		
		// Owner GUIDs repeat, so several items point to the same owner. Entries 0 to 3 here share
		// one value, entries 4 and 5 another, and so on in pairs.
		TopsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		TopsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		TopsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		TopsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		TopsOwnerGuidArray.add("B8386218-13CA-4A5B-997C-EF3235B73C1C");
		TopsOwnerGuidArray.add("B8386218-13CA-4A5B-997C-EF3235B73C1C");
		TopsOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		TopsOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		TopsOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		TopsOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		
		TopsItemTitleArray.add("前短後長異材質拼接背心");
		TopsItemTitleArray.add("灰階建築TEE");
		TopsItemTitleArray.add("男款漸層色TEE");
		TopsItemTitleArray.add("女款漸層TEE");
		TopsItemTitleArray.add("Rabbit 短袖T恤");
		TopsItemTitleArray.add("Hero B-TV Man 短袖T恤");
		TopsItemTitleArray.add("後KKXX手繪骷髏單眼星背心");
		TopsItemTitleArray.add("放射狀簡約絲光棉垂墜感寬鬆大T");
		TopsItemTitleArray.add("雪紡輕透荷葉造型上衣");
		TopsItemTitleArray.add("縮腰雪紡花上衣");
		
		TopsItemBrandArray.add("NOViZIO JEANS");
		TopsItemBrandArray.add("NOViZIO JEANS");
		TopsItemBrandArray.add("NOViZIO JEANS");
		TopsItemBrandArray.add("NOViZIO JEANS");
		TopsItemBrandArray.add("SO FU");
		TopsItemBrandArray.add("SO FU");
		TopsItemBrandArray.add("USE_URES");
		TopsItemBrandArray.add("USE_URES");
		TopsItemBrandArray.add("5213");
		TopsItemBrandArray.add("5213");
		
		// Gender codes are stored as 0 or 1 and copied into mGender without change.
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(1);
		TopsItemGenderArray.add(1);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		TopsItemGenderArray.add(0);
		
		// Sizes are one comma-separated display string per item, such as "S, M, L, XL", not a
		// list. The fillers copy the string as it stands.
		TopsItemSizeArray.add("S, M");
		TopsItemSizeArray.add("M, L");
		TopsItemSizeArray.add("M, L");
		TopsItemSizeArray.add("S, M");
		TopsItemSizeArray.add("S, M, L, XL");
		TopsItemSizeArray.add("S, M, L, XL");
		TopsItemSizeArray.add("S");
		TopsItemSizeArray.add("S");
		TopsItemSizeArray.add("M");
		TopsItemSizeArray.add("S");
		
		// Prices are display text with a currency prefix and suffix, not numbers. Nothing in this
		// class parses them.
		TopsItemPriceArray.add("NT$ 980元");
		TopsItemPriceArray.add("NT$ 1280元");
		TopsItemPriceArray.add("NT$ 1280元");
		TopsItemPriceArray.add("NT$ 1280元");
		TopsItemPriceArray.add("NT$ 260元");
		TopsItemPriceArray.add("NT$ 260元");
		TopsItemPriceArray.add("NT$ 240元");
		TopsItemPriceArray.add("NT$ 240元");
		TopsItemPriceArray.add("NT$ 390元");
		TopsItemPriceArray.add("NT$ 390元");
		
		// Each store entry is the product page address for the item at the same index, and it is
		// copied verbatim into mStore.
		TopsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810222130230#");
		TopsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810112110500");
		TopsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810112110300");
		TopsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810122110400");
		TopsItemStoreArray.add("http://www.sofu.com.tw/Detail/1995/2382");
		TopsItemStoreArray.add("http://www.sofu.com.tw/Detail/1999/2308");
		TopsItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307170606700");
		TopsItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307170626274");
		TopsItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=4904&category_sn=1044&sel_color=%E8%97%8D");
		TopsItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=4898&category_sn=1044&sel_color=%E6%B7%BA%E8%97%8D%2F%E7%B4%85");
		
		// Comment texts embed "\r\n" pairs as line breaks inside a single string. Those characters
		// are copied into mComments unchanged.
		TopsItemCommentsArray.add("無拘束的想像。\r\n勇敢創新依然是本季NOViZIO最想傳達的訊息，\r\n無拘無束的想像才能激發出最新潮的創新思維與設計，\r\n這個款式主要以不對稱的設計、拼接式的質布料的呈現，\r\n帶出具有迷幻魔力的女性美!");
		TopsItemCommentsArray.add("讓我們一起發起城市中的大事。\r\n城市的建築是生硬冰冷的，\r\n但人的心卻是自由靈活的，\r\n跟著我們一起大膽創新、突破禁錮窠臼，\r\n世界的想像盡頭將會無遠弗屆!");
		TopsItemCommentsArray.add("沁夏我的愛，純棉漸層情侶TEE。\r\n引進高級暈染技術，飽和色調藉由輪廓的軟化，和諧又衝突。\r\n隱約透露情侶間底心蘊藏的潛在神秘情緒，\r\n癡迷的酸甜，澎湃的甜美。\r\n所有難言的愛戀都透過衣著完整傳達。");
		TopsItemCommentsArray.add("沁夏我的愛，純棉漸層情侶TEE。\r\n引進高級暈染技術，飽和色調藉由輪廓的軟化，和諧又衝突。\r\n隱約透露情侶間底心蘊藏的潛在神秘情緒，\r\n癡迷的酸甜，澎湃的甜美。\r\n所有難言的愛戀都透過衣著完整傳達。");
		TopsItemCommentsArray.add("親愛的小兔子，\r\n在陽光普照的天氣裡，\r\n我要穿上你，\r\n和你出去散步");
		TopsItemCommentsArray.add("Hero-B-TV Man 勇闖TV找回夥伴，\r\n但TV沒插電，\r\nHero卡在TVt出不來...");
		// Where no text is given, the entry is a single space rather than an empty string. The
		// same convention is used in the materials lists and for the fixed blank fields the
		// fillers set.
		TopsItemCommentsArray.add(" ");
		TopsItemCommentsArray.add(" ");
		TopsItemCommentsArray.add("袖口的荷葉壓摺營造出花瓣綻放的氣息，\r\n融合飄逸舒適的衣料，\r\n更是展現今夏浪漫知性的設計。");
		TopsItemCommentsArray.add("紅色花朵點綴裝飾浪漫氛圍，\r\n腰間的縮腰造型曲線更為迷人，\r\n無論上班或約會穿搭都非常適合的春夏單品。");
		
		TopsItemMaterialsArray.add("99% Cotton 1% Spandex");
		TopsItemMaterialsArray.add("100%Cotton棉");
		TopsItemMaterialsArray.add("100%Cotton棉");
		TopsItemMaterialsArray.add("100%Cotton棉");
		TopsItemMaterialsArray.add("純棉");
		TopsItemMaterialsArray.add("純棉");
		TopsItemMaterialsArray.add(" ");
		TopsItemMaterialsArray.add(" ");
		TopsItemMaterialsArray.add("聚酯纖維 100%");
		TopsItemMaterialsArray.add("聚酯纖維 100%");
		
		// The pants block repeats the tops pattern with 7 entries per list. Every list in it must
		// stay at 7 entries, to match the GUID list that getTypeItemCount counts.
		PantsItemGuidArray = new ArrayList<String>();
		PantsOwnerGuidArray = new ArrayList<String>();
		PantsItemTitleArray = new ArrayList<String>();
		PantsItemBrandArray = new ArrayList<String>();
		PantsItemGenderArray = new ArrayList<Integer>();
		PantsItemSizeArray = new ArrayList<String>();
		PantsItemPriceArray = new ArrayList<String>();
		PantsItemStoreArray = new ArrayList<String>();
		PantsItemCommentsArray = new ArrayList<String>();
		PantsItemMaterialsArray = new ArrayList<String>();
		
		PantsItemGuidArray.add("76697A49-3A4D-485E-8C4E-D824D30EB535");
		PantsItemGuidArray.add("79F539A0-7400-4815-9760-5BC3D4073763");
		PantsItemGuidArray.add("4C1CA2C6-6A2A-46AF-8CA1-32314166C387");
		PantsItemGuidArray.add("62F55D67-BA2A-4FD1-A8A3-560906451D6B");
		PantsItemGuidArray.add("D0D344C0-3FA9-4E0F-9BF2-AF3FCD884444");
		PantsItemGuidArray.add("43D1A1A4-973A-438E-ACEA-86765A8FDDD0");
		PantsItemGuidArray.add("D373D4E7-3A90-4F82-8D6F-9858214CE6A0");
		
		PantsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		PantsOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		PantsOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		PantsOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		PantsOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		PantsOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		PantsOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		
		PantsItemTitleArray.add("經典貼身窄管 (雪花)");
		PantsItemTitleArray.add("經典牛仔褲");
		PantsItemTitleArray.add("可愛眼球雷雨潑漆彈力內搭褲");
		PantsItemTitleArray.add("復古水墨花朵彈力內搭褲");
		PantsItemTitleArray.add("潮感個性迷彩網紗長裙");
		PantsItemTitleArray.add("低腰小直筒");
		PantsItemTitleArray.add("＜義大利品牌 Jiaser Carmain＞女款反摺西裝短褲");
		
		PantsItemBrandArray.add("NOViZIO JEANS");
		PantsItemBrandArray.add("NOViZIO JEANS");
		PantsItemBrandArray.add("URES");
		PantsItemBrandArray.add("URES");
		PantsItemBrandArray.add("URES");
		PantsItemBrandArray.add("5213我愛衣衫");
		PantsItemBrandArray.add("5213我愛衣衫");
		
		PantsItemGenderArray.add(0);
		PantsItemGenderArray.add(1);
		PantsItemGenderArray.add(0);
		PantsItemGenderArray.add(0);
		PantsItemGenderArray.add(0);
		PantsItemGenderArray.add(0);
		PantsItemGenderArray.add(0);
		
		PantsItemSizeArray.add("24, 26, 28");
		PantsItemSizeArray.add("30, 32");
		PantsItemSizeArray.add("S");
		PantsItemSizeArray.add("S");
		PantsItemSizeArray.add("S");
		PantsItemSizeArray.add("S");
		PantsItemSizeArray.add("XS");
		
		PantsItemPriceArray.add("NT$ 1680元");
		PantsItemPriceArray.add("NT$ 3280元");
		PantsItemPriceArray.add("NT$ 210元");
		PantsItemPriceArray.add("NT$ 210元");
		PantsItemPriceArray.add("NT$ 280元");
		PantsItemPriceArray.add("NT$ 390元");
		PantsItemPriceArray.add("NT$ 590元");
		
		PantsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810122310651");
		PantsItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810111310159");
		PantsItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307170730607");
		PantsItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307170707634");
		PantsItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307170763007");
		PantsItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=5114&category_sn=883&sel_color=%E6%B7%B1%E8%97%8D");
		PantsItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=5116&category_sn=936&sel_color=%E6%B7%BA%E5%8D%A1%E5%85%B6");
		
		PantsItemCommentsArray.add("夏天來了　讓想像飛吧。\r\n立體超柔水洗營造雲團雪花般的效果，\r\n妝點上紅色打結線與紅色拉鍊，\r\n色澤飽和明亮，\r\n是為一款專為個性爛漫天真的活潑女孩設計的雪花褲款。 \r\n彈性親和面料，\r\n由內而外展現女孩溫潤氣質，\r\n如藍天般雲團的水洗設計，\r\n象徵女孩不受拘束的飄逸想像。");
		PantsItemCommentsArray.add("NOViZIO男裝經典牛仔褲款，\r\n完全展現NOViZIO丹寧設計理念保留原始牛仔風味，\r\n用每一個精緻細節設計提升整體美感。\r\n獨家研發側邊人工切線與皺褶設計，\r\n巧妙結合正反雙面視覺\r\n創造立體第三面，外觀無懈可擊，\r\n窄管合身版型，率性斜前口袋\r\n釋放英倫大男孩迷人灑脫氣息！");
		PantsItemCommentsArray.add(" ");
		PantsItemCommentsArray.add(" ");
		PantsItemCommentsArray.add(" ");
		PantsItemCommentsArray.add("採用具有絕佳延展性的伸縮丹寧布為素材。\r\n窄管剪裁設計，\r\n展露出女性美麗的腿部線條。\r\n具有良好的活動性與舒適的穿著感受。");
		PantsItemCommentsArray.add("採用質感極佳的西裝緞面質材，\r\n剪裁立體呈現，\r\n反折設計可修飾大腿線條。\r\n搭配簡單有型的口袋，\r\n不僅方便更增添造型立體度，\r\n是一款超人氣的必備單品。");
		
		PantsItemMaterialsArray.add("99% Cotton 1% Spandex");
		PantsItemMaterialsArray.add("99% Cotton 1% Spandex");
		PantsItemMaterialsArray.add(" ");
		PantsItemMaterialsArray.add(" ");
		PantsItemMaterialsArray.add(" ");
		PantsItemMaterialsArray.add("棉97%+彈性纖維3%");
		PantsItemMaterialsArray.add("聚酯纖維97% + 萊卡3%");
		
		
		// The dress block repeats the pattern with 6 entries per list.
		DressItemGuidArray = new ArrayList<String>();
		DressOwnerGuidArray = new ArrayList<String>();
		DressItemTitleArray = new ArrayList<String>();
		DressItemBrandArray = new ArrayList<String>();
		DressItemGenderArray = new ArrayList<Integer>();
		DressItemSizeArray = new ArrayList<String>();
		DressItemPriceArray = new ArrayList<String>();
		DressItemStoreArray = new ArrayList<String>();
		DressItemCommentsArray = new ArrayList<String>();
		DressItemMaterialsArray = new ArrayList<String>();
		
		DressItemGuidArray.add("10FB4E3E-E2AE-4D79-8303-A0BFAEB21716");
		DressItemGuidArray.add("C5964D90-2DDA-40A2-A021-EEAA7DA111DC");
		DressItemGuidArray.add("4CD420C1-4E87-4BD4-B8D3-D844E40F59B2");
		DressItemGuidArray.add("196E1409-5758-4DCE-9BE4-9762638762EC");
		DressItemGuidArray.add("50FBE23C-8433-447D-B3AC-D56FBA7E5738");
		DressItemGuidArray.add("E0F8B286-83C6-4395-8AFB-37031FB0FCA8");
		
		DressOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		DressOwnerGuidArray.add("66D8A42F-DDE0-41FC-AFEF-155885AC2A47");
		DressOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		DressOwnerGuidArray.add("61EE5B0F-607D-4EC9-8B28-00ABB0B342D8");
		DressOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		DressOwnerGuidArray.add("A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A");
		
		DressItemTitleArray.add("肩綁帶印花長洋裝");
		DressItemTitleArray.add("Semi-fit垂墜感小洋裝");
		DressItemTitleArray.add("歐美V領抓摺棉質洋裝");
		DressItemTitleArray.add("涼感飄逸碎花打折長洋裝");
		DressItemTitleArray.add("復古圓點配色洋裝(附腰帶)");
		DressItemTitleArray.add("雪紡細折圓點洋裝(附腰帶)");
		
		DressItemBrandArray.add("NOViZIO JEANS");
		DressItemBrandArray.add("NOViZIO JEANS");
		DressItemBrandArray.add("URES");
		DressItemBrandArray.add("URES");
		DressItemBrandArray.add("5213我愛衣衫");
		DressItemBrandArray.add("5213我愛衣衫");
		
		DressItemGenderArray.add(0);
		DressItemGenderArray.add(0);
		DressItemGenderArray.add(0);
		DressItemGenderArray.add(0);
		DressItemGenderArray.add(0);
		DressItemGenderArray.add(0);
		
		DressItemSizeArray.add("F");
		DressItemSizeArray.add("S, M");
		DressItemSizeArray.add("S");
		DressItemSizeArray.add("S");
		DressItemSizeArray.add("S");
		DressItemSizeArray.add("F");
		
		DressItemPriceArray.add("NT$ 2280元");
		DressItemPriceArray.add("NT$ 1280元");
		DressItemPriceArray.add("NT$ 189元");
		DressItemPriceArray.add("NT$ 199元");
		DressItemPriceArray.add("NT$ 790元");
		DressItemPriceArray.add("NT$ 590元");
		
		DressItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810222510201");
		DressItemStoreArray.add("http://www.noviziojeans.com/Product/Detail/810222510160");
		DressItemStoreArray.add("http://goods.ruten.com.tw/item/show?21303017577602");
		DressItemStoreArray.add("http://goods.ruten.com.tw/item/show?21307044366073");
		DressItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=4907&category_sn=1051&sel_color=%E9%BB%91%2F%E6%9D%8F");
		DressItemStoreArray.add("http://www.5213.com.tw/product.php?pid_for_show=4842&category_sn=1051&sel_color=%E7%B1%B3%E7%99%BD%2F%E6%A9%98");
		
		DressItemCommentsArray.add("綴金肩帶。纖腰鬆緊設計，\r\n輕盈雪紡材質，撩撥夏日熱情之火。\r\n湛藍無雲的天空 迎面吹來微鹹的海風，\r\n若隱若現的印花雪紡長裙隨風擺盪，\r\n油然而生的從容與清新讓氛圍更加愜意迷人，\r\n盡情擁抱渴望度假的夏日心情。");
		DressItemCommentsArray.add("PURPLE  CRUSH 紫色魅惑風情。\r\n女人心之所嚮、男人趨之若鶩既性感又神秘的紫色無袖短洋裝，\r\n輕薄透絲的滑順修身面料，\r\n營造舒適寫意的自在風情，\r\n時尚金屬扣環搭配點綴，\r\n兩處精美貼心前口袋設計，\r\n盡情詮釋夏日度假休閒的輕鬆感。");
		DressItemCommentsArray.add(" ");
		DressItemCommentsArray.add(" ");
		DressItemCommentsArray.add("亮眼的點點造型洋裝，\r\n簡單中帶點復古甜美氛圍，\r\n版型自然加強腿長(附有腰帶設計)，\r\n可自行搭配腰帶，\r\n輕鬆塑造個人風格!");
		DressItemCommentsArray.add("透光雪紡洋裝配色選用復古色調，\r\n繫上同色系的腰帶，\r\n充分散發著極致高雅的韻味氣息。\r\n單穿或任何場合搭配皆適宜，\r\n是一款充滿異國風情的洋裝。");
		
		DressItemMaterialsArray.add("主布:100%Polyster 聚酯纖維　裡布:100%Polyster 聚酯纖維");
		DressItemMaterialsArray.add("50%Rayon人造纖維 50%Polyester聚酯纖維");
		DressItemMaterialsArray.add(" ");
		DressItemMaterialsArray.add(" ");
		DressItemMaterialsArray.add("聚酯纖維 100%");
		DressItemMaterialsArray.add("棉 35%+聚酯纖維 65%");
		
	}
	
	/**
	 * Returns the number of entries for a type keyword by taking the size of that category's item
	 * GUID list. Any keyword other than "tops", "pants" or "dress" falls through all the branches
	 * and returns 0. A caller looping from 0 to the count minus one therefore does nothing for an
	 * unknown type.
	 */
	public int getTypeItemCount(String ClothType)
     {
         int ClothItemNumber = 0;
         // Matching uses equals, so it is case-sensitive: "Tops" returns 0. A null ClothType
         // throws NullPointerException here, because equals is called on it.
         if (ClothType.equals("tops"))
         	ClothItemNumber = TopsItemGuidArray.size();
         else if (ClothType.equals("pants"))
         	ClothItemNumber = PantsItemGuidArray.size();
         else if (ClothType.equals("dress"))
         	ClothItemNumber = DressItemGuidArray.size();
         return ClothItemNumber;
     }
	
	/**
	 * Dispatches on the same three keywords as getTypeItemCount and writes into the record the
	 * caller passes in; it creates no new record. An unknown keyword matches no branch and leaves
	 * the record untouched, without any error.
	 */
	public void fillDesciption(ClothItemData ClothItem, String ClothType, int index)
	{
		// A null ClothType throws NullPointerException here, as in getTypeItemCount.
		if (ClothType.equals("tops"))
			fillDesciption_tops(ClothItem, index);
		else if (ClothType.equals("pants"))
			fillDesciption_pants(ClothItem, index);
		else if (ClothType.equals("dress"))
			fillDesciption_dress(ClothItem, index);
	}
	
	/**
	 * Copies top number index into ClothItem and sets fixed values for every other field.
	 * mCreateTime is a fixed digit prefix with the index appended as two zero-padded digits, so
	 * index 7 adds "07". Timestamps are therefore unique within one type, but a top and a pair of
	 * pants with the same index get the same mCreateTime.
	 */
	public void fillDesciption_tops(ClothItemData ClothItem, int index)
	{
		// This is the first List.get in the method. An index outside 0 to 9 throws
		// IndexOutOfBoundsException here, before any field of ClothItem has been written.
		ClothItem.mName = TopsItemTitleArray.get(index);

		// UUID for item
		ClothItem.mItemId = TopsItemGuidArray.get(index);

		// UUID for owner
		ClothItem.mOwnerUID = TopsOwnerGuidArray.get(index);
		
		// UUID for group
		ClothItem.mGroupID = " ";

		// item type
		ClothItem.mType = "tops";

		// subtype
		ClothItem.mSubtype = " ";
		
		// uploading time
		ClothItem.mCreateTime = String.format("201301020304%02d", index);

		// Every item filled by this class is marked shared publicly and with friends, and not
		// owned, offered for swap or offered for sale.
		ClothItem.mSharePublic = true;
		ClothItem.mShareFriends = true;
		ClothItem.mOwn = false;
		ClothItem.mSwap = false;
		ClothItem.mSale = false;

		// "NOViZIO JEANS"
		ClothItem.mBrand = TopsItemBrandArray.get(index);

		// "S, M"
		ClothItem.mSize = TopsItemSizeArray.get(index);
		
		// "NT$ 980元"
		ClothItem.mPrice = TopsItemPriceArray.get(index);
		
		// Fresh empty lists are made on every call, so records filled one after another never
		// share a colour or style list.
		ClothItem.mColor = new ArrayList<String>();
		ClothItem.mStyle = new ArrayList<String>();
		
		// Elements, like group, subtype and location, is set to a single space, never taken from
		// the catalogue.
		ClothItem.mElements = " ";

		// location code
		ClothItem.mLocation = " ";

		// http://www.noviziojeans.com/Product/Detail/810222130230#
		ClothItem.mStore = TopsItemStoreArray.get(index);
		
		// comments
		ClothItem.mComments = TopsItemCommentsArray.get(index);

		// Each filled record is flagged as new, not deleted and not modified, with mFlag 0,
		// whatever state the passed-in record was in before.
		ClothItem.mDeleted = false;
		ClothItem.mNew = true;
		ClothItem.mModified = false;
		// The gender code comes from the same index as the name and GUID, so it relies on the
		// gender list being in the same order.
		ClothItem.mGender = TopsItemGenderArray.get(index);
		ClothItem.mFlag = 0;

		// Materials list
		ClothItem.mMaterials = TopsItemMaterialsArray.get(index);
	}
	
	/**
	 * Same procedure as fillDesciption_tops, applied to the pants lists with mType set to "pants".
	 * Valid indices are 0 to 6.
	 */
	public void fillDesciption_pants(ClothItemData ClothItem, int index)
	{
		// An index outside 0 to 6 throws IndexOutOfBoundsException here, before any field has been
		// written.
		ClothItem.mName = PantsItemTitleArray.get(index);

		// UUID for item
		ClothItem.mItemId = PantsItemGuidArray.get(index);

		// UUID for owner
		ClothItem.mOwnerUID = PantsOwnerGuidArray.get(index);
		
		// UUID for group
		ClothItem.mGroupID = " ";

		// item type
		ClothItem.mType = "pants";

		// subtype
		ClothItem.mSubtype = " ";
		
		// uploading time
		ClothItem.mCreateTime = String.format("201301020304%02d", index);

		// Same fixed sharing and trade flags as for tops.
		ClothItem.mSharePublic = true;
		ClothItem.mShareFriends = true;
		ClothItem.mOwn = false;
		ClothItem.mSwap = false;
		ClothItem.mSale = false;

		ClothItem.mBrand = PantsItemBrandArray.get(index);

		ClothItem.mSize = PantsItemSizeArray.get(index);
		
		ClothItem.mPrice = PantsItemPriceArray.get(index);
		
		// New empty colour and style lists are made per call, as in the tops filler.
		ClothItem.mColor = new ArrayList<String>();
		ClothItem.mStyle = new ArrayList<String>();
		
		ClothItem.mElements = " ";

		// location code
		ClothItem.mLocation = " ";

		ClothItem.mStore = PantsItemStoreArray.get(index);
		
		// comments
		ClothItem.mComments = PantsItemCommentsArray.get(index);

		ClothItem.mDeleted = false;
		ClothItem.mNew = true;
		ClothItem.mModified = false;
		// Read at the same index as every other pants list, so the pants lists must stay aligned.
		ClothItem.mGender = PantsItemGenderArray.get(index);
		ClothItem.mFlag = 0;

		// Materials list
		ClothItem.mMaterials = PantsItemMaterialsArray.get(index);
	}
	
	/**
	 * Same procedure again for dresses, with mType set to "dress". Valid indices are 0 to 5.
	 */
	public void fillDesciption_dress(ClothItemData ClothItem, int index)
	{
		// An index outside 0 to 5 throws IndexOutOfBoundsException here, before any field is set.
		ClothItem.mName = DressItemTitleArray.get(index);

		// UUID for item
		ClothItem.mItemId = DressItemGuidArray.get(index);

		// UUID for owner
		ClothItem.mOwnerUID = DressOwnerGuidArray.get(index);
		
		// UUID for group
		ClothItem.mGroupID = " ";

		// item type
		ClothItem.mType = "dress";

		// subtype
		ClothItem.mSubtype = " ";
		
		// uploading time
		ClothItem.mCreateTime = String.format("201301020304%02d", index);

		// Same fixed sharing and trade flags as for the other two types.
		ClothItem.mSharePublic = true;
		ClothItem.mShareFriends = true;
		ClothItem.mOwn = false;
		ClothItem.mSwap = false;
		ClothItem.mSale = false;

		ClothItem.mBrand = DressItemBrandArray.get(index);

		ClothItem.mSize = DressItemSizeArray.get(index);
		
		ClothItem.mPrice = DressItemPriceArray.get(index);
		
		// New empty colour and style lists are made per call, as in the other fillers.
		ClothItem.mColor = new ArrayList<String>();
		ClothItem.mStyle = new ArrayList<String>();
		
		ClothItem.mElements = " ";

		// location code
		ClothItem.mLocation = " ";

		ClothItem.mStore = DressItemStoreArray.get(index);
		
		// comments
		ClothItem.mComments = DressItemCommentsArray.get(index);

		ClothItem.mDeleted = false;
		ClothItem.mNew = true;
		ClothItem.mModified = false;
		// All dress gender entries are 0, so every filled dress record gets mGender 0.
		ClothItem.mGender = DressItemGenderArray.get(index);
		ClothItem.mFlag = 0;

		// Materials list
		ClothItem.mMaterials = DressItemMaterialsArray.get(index);
	}
	
}
