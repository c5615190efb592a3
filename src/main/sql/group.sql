-- group.db: brand numbers (table group1, GroupDBHelper) for the category pages, dial-pad search
-- and caller ID. REGION_CODE '000000' = country-wide (CITY_CODE '000000'); '310000' = Shanghai;
-- Hangzhou rows have REGION_CODE '330000', CITY_CODE '330100'. TEL is stored without the area
-- code (AREA_CODE NULL or '' for 400/5-digit numbers). PY_NAME = lower-case pinyin initials of
-- NAME1, SP_NAME = their T9 digits (as GroupDBHelper.createPyNameAndNum computes them).
-- WEIBO holds the web address, WEIBO_NAME the account nick. LOGO/URL paths are fictional.
CREATE TABLE group1 (
	GROUP_ID TEXT,
	NAME1 TEXT,
	SUBNAME1 TEXT,
	TEL TEXT,
	AREA_CODE TEXT,
	REGION_CODE TEXT,
	CITY_CODE TEXT,
	PROD_CLASS_CODE1 TEXT,
	PROD_CLASS_NAME1 TEXT,
	PROD_CLASS_CODE2 TEXT,
	PROD_CLASS_NAME2 TEXT,
	LIST_ORDER TEXT,
	PY_NAME TEXT,
	SP_NAME TEXT,
	LOGO TEXT,
	URL TEXT,
	WEIBO TEXT,
	WEIBO_NAME TEXT,
	WEIXIN TEXT,
	YIXIN TEXT,
	SAFE_STATUS TEXT,
	GROUP_DETAIL TEXT
);

-- A0101 中式快餐: five country-wide brands (more than 3, so "查看更多" shows), two in Shanghai,
-- one in Hangzhou
INSERT INTO group1 VALUES ('G001', '好味道快餐', '订餐热线', '4000001001', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '01', 'hwdkc', '49352', 'logo/brand01.png',
	'http://www.haoweidao.example.com', 'http://weibo.example.com/haoweidao', '好味道快餐', 'haoweidao_kc', 'haoweidao', '1',
	'好味道快餐创立于2003年，主营盖浇饭、面点和家常小炒，门店遍布上海、杭州等城市，支持电话订餐与门店自取。');
INSERT INTO group1 VALUES ('G002', '金牌面馆', '客服热线', '4000001002', '', '000000', '000000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '02', 'jpmg', '5764', NULL,
	'http://www.jinpai.example.com', NULL, NULL, NULL, NULL, '1',
	'金牌面馆专注手工拉面与浇头面，汤底每日现熬。');
INSERT INTO group1 VALUES ('G003', '福满堂中餐', '订餐热线', '4000001003', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '03', 'fmtzc', '36892', 'logo/brand03.png',
	NULL, 'http://weibo.example.com/fumantang', '福满堂', 'fumantang', NULL, '1',
	'福满堂中餐提供商务套餐和团体订餐服务，可提前一天预订。');
INSERT INTO group1 VALUES ('G004', '米香饭团', '客服电话', '4000001004', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '04', 'mxft', '6938', NULL,
	NULL, NULL, NULL, NULL, NULL, '0', NULL);
INSERT INTO group1 VALUES ('G005', '阳光烧饼', '加盟热线', '4000001005', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '05', 'ygsb', '9472', NULL,
	'http://www.yangguangshaobing.example.com', NULL, NULL, NULL, NULL, '1',
	'阳光烧饼以现烤烧饼和豆浆为主，早餐时段营业。');
INSERT INTO group1 VALUES ('G006', '沪上小笼', '订餐电话', '62001234', '021', '310000', '310000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '01', 'hsxl', '4795', 'logo/brand06.png',
	'http://www.hushangxiaolong.example.com', 'http://weibo.example.com/hushangxiaolong', '沪上小笼', 'hsxl_sh', NULL, '1',
	'沪上小笼主营蟹粉小笼、生煎和馄饨，在上海有多家门店。');
INSERT INTO group1 VALUES ('G007', '申城面馆', '订座电话', '62005678', '021', '310000', '310000',
	'A01', '餐饮美食', 'A0101', '中式快餐', '02', 'scmg', '7264', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '申城面馆提供本帮风味的浇头面和小菜。');
INSERT INTO group1 VALUES ('G008', '西湖小厨', '订餐电话', '87001234', '0571', '330000', '330100',
	'A01', '餐饮美食', 'A0101', '中式快餐', '01', 'xhxc', '9492', 'logo/brand08.png',
	'http://www.xihuxiaochu.example.com', NULL, NULL, 'xihuxiaochu', NULL, '1',
	'西湖小厨以杭帮家常菜为主，适合家庭聚餐。');

-- A0102 火锅
INSERT INTO group1 VALUES ('G009', '蜀香火锅', '订座热线', '4000001009', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0102', '火锅', '01', 'sxhg', '7944', 'logo/brand09.png',
	'http://www.shuxiang.example.com', 'http://weibo.example.com/shuxianghuoguo', '蜀香火锅', 'shuxianghg', NULL, '1',
	'蜀香火锅主打川味牛油锅底，全国多城市有门店。');
INSERT INTO group1 VALUES ('G010', '鲜牛火锅', '订座电话', '63001234', '021', '310000', '310000',
	'A01', '餐饮美食', 'A0102', '火锅', '01', 'xnhg', '9644', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '鲜牛火锅以现切牛肉和清汤锅底见长。');

-- A0103 西餐咖啡
INSERT INTO group1 VALUES ('G011', '橄榄树西餐', '客服热线', '4000001011', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0103', '西餐咖啡', '01', 'glsxc', '45792', NULL,
	'http://www.ganlanshu.example.com', NULL, NULL, NULL, NULL, '1', NULL);
INSERT INTO group1 VALUES ('G012', '外滩牛排', '订座电话', '63005678', '021', '310000', '310000',
	'A01', '餐饮美食', 'A0103', '西餐咖啡', '01', 'wtnp', '9867', 'logo/brand12.png',
	NULL, NULL, NULL, 'waitanniupai', NULL, '1', '外滩牛排提供西式简餐与牛排套餐。');

-- A0104 外卖订餐
INSERT INTO group1 VALUES ('G013', '快送外卖', '订餐热线', '4000001013', NULL, '000000', '000000',
	'A01', '餐饮美食', 'A0104', '外卖订餐', '01', 'kswm', '5796', 'logo/brand13.png',
	'http://www.kuaisong.example.com', NULL, NULL, 'kuaisong', 'kuaisong', '1',
	'快送外卖汇集周边餐厅，半小时送达。');

-- A0201 航空公司
INSERT INTO group1 VALUES ('G014', '东海航空', '客服热线', '4000002014', NULL, '000000', '000000',
	'A02', '机票车票', 'A0201', '航空公司', '01', 'dhhk', '3445', 'logo/brand14.png',
	'http://www.donghai-air.example.com', 'http://weibo.example.com/donghaiair', '东海航空', 'donghaiair', NULL, '1',
	'东海航空提供国内航线机票预订、改签和行李查询服务。');

-- A0301 连锁酒店
INSERT INTO group1 VALUES ('G015', '如归酒店', '预订热线', '4000003015', NULL, '000000', '000000',
	'A03', '酒店景点', 'A0301', '连锁酒店', '01', 'rgjd', '7453', 'logo/brand15.png',
	'http://www.rugui.example.com', NULL, NULL, 'ruguihotel', NULL, '1',
	'如归酒店为经济型连锁酒店，会员可享预订优惠。');
INSERT INTO group1 VALUES ('G016', '湖畔客栈', '预订电话', '87005678', '0571', '330000', '330100',
	'A03', '酒店景点', 'A0301', '连锁酒店', '01', 'hpkz', '4759', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '湖畔客栈位于西湖景区附近。');

-- A0401 快递物流, A0402 家政保洁, A0403 搬家
INSERT INTO group1 VALUES ('G017', '飞燕快递', '客服热线', '4000004017', NULL, '000000', '000000',
	'A04', '生活服务', 'A0401', '快递物流', '01', 'fykd', '3953', 'logo/brand17.png',
	'http://www.feiyan.example.com', NULL, NULL, 'feiyankd', NULL, '1',
	'飞燕快递提供同城及全国快递、上门取件和运单查询。');
INSERT INTO group1 VALUES ('G018', '顺捷快运', '客服热线', '4000004018', '', '000000', '000000',
	'A04', '生活服务', 'A0401', '快递物流', '02', 'sjky', '7559', NULL,
	NULL, NULL, NULL, NULL, NULL, '0', NULL);
INSERT INTO group1 VALUES ('G030', '沪捷快递', '取件电话', '64001188', '021', '310000', '310000',
	'A04', '生活服务', 'A0401', '快递物流', '01', 'hjkd', '4553', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '沪捷快递提供上海市内当日达和上门取件。');
INSERT INTO group1 VALUES ('G019', '好帮手家政', '预约电话', '64005678', '021', '310000', '310000',
	'A04', '生活服务', 'A0402', '家政保洁', '01', 'hbsjz', '42759', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '好帮手家政提供钟点工、保洁和月嫂服务。');
INSERT INTO group1 VALUES ('G020', '大力搬家', '预约电话', '64009876', '021', '310000', '310000',
	'A04', '生活服务', 'A0403', '搬家', '01', 'dlbj', '3525', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', NULL);

-- A0501 汽车租赁
INSERT INTO group1 VALUES ('G021', '安途租赁', '预订热线', '4000005021', NULL, '000000', '000000',
	'A05', '租车代驾', 'A0501', '汽车租赁', '01', 'atzl', '2895', NULL,
	'http://www.antu.example.com', NULL, NULL, NULL, NULL, '1', '安途租赁提供短租、长租和代驾服务。');

-- A0701 体检中心
INSERT INTO group1 VALUES ('G022', '康宁体检', '预约热线', '4000007022', NULL, '000000', '000000',
	'A07', '医疗健康', 'A0701', '体检中心', '01', 'kntj', '5685', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '康宁体检提供个人及团体健康体检套餐。');

-- A0801 家电售后
INSERT INTO group1 VALUES ('G023', '安心家电维修', '报修热线', '4000008023', NULL, '000000', '000000',
	'A08', '家电维修', 'A0801', '家电售后', '01', 'axjdwx', '295399', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '安心家电维修上门维修空调、冰箱、洗衣机等家电。');

-- A0901 银行, A0902 保险, A0903 理财
INSERT INTO group1 VALUES ('G024', '江南信用社', '客服热线', '95096', NULL, '000000', '000000',
	'A09', '银行保险', 'A0901', '银行', '01', 'jnxys', '56997', 'logo/brand24.png',
	'http://www.jiangnan-xys.example.com', NULL, NULL, 'jiangnanxys', NULL, '1',
	'江南信用社提供储蓄、贷款和银行卡服务，客服热线全天服务。');
INSERT INTO group1 VALUES ('G025', '安泰人寿', '客服热线', '4000009025', NULL, '000000', '000000',
	'A09', '银行保险', 'A0902', '保险', '01', 'atrs', '2877', NULL,
	'http://www.antai.example.com', NULL, NULL, NULL, NULL, '1', '安泰人寿提供寿险、健康险及理赔咨询。');
INSERT INTO group1 VALUES ('G026', '宏达理财', '咨询电话', '4000009026', NULL, '000000', '000000',
	'A09', '银行保险', 'A0903', '理财', '01', 'hdlc', '4352', NULL,
	NULL, NULL, NULL, NULL, NULL, '0', NULL);
INSERT INTO group1 VALUES ('G031', '浦江信用社', '客服电话', '63009900', '021', '310000', '310000',
	'A09', '银行保险', 'A0901', '银行', '01', 'pjxys', '75997', NULL,
	'http://www.pujiang-xys.example.com', NULL, NULL, NULL, NULL, '1', '浦江信用社在上海各区设有网点，提供储蓄和贷款业务。');

-- A1101 通信运营, A1102 宽带
INSERT INTO group1 VALUES ('G027', '星河通信', '客服热线', '10096', NULL, '000000', '000000',
	'A11', '电信服务', 'A1101', '通信运营', '01', 'xhtx', '9489', 'logo/brand27.png',
	'http://www.xinghe.example.com', 'http://weibo.example.com/xinghetongxin', '星河通信', 'xinghetx', 'xinghetx', '1',
	'星河通信提供话费查询、套餐办理和业务咨询。');
INSERT INTO group1 VALUES ('G028', '光速宽带', '报装热线', '65001234', '021', '310000', '310000',
	'A11', '电信服务', 'A1102', '宽带', '01', 'gskd', '4753', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', '光速宽带提供家庭和企业宽带报装及故障报修。');
INSERT INTO group1 VALUES ('G029', '钱塘宽带', '报装热线', '87009876', '0571', '330000', '330100',
	'A11', '电信服务', 'A1102', '宽带', '01', 'qtkd', '7853', NULL,
	NULL, NULL, NULL, NULL, NULL, '1', NULL);
