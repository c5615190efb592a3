-- group_customer.db: branch shops of brands in group1 (GroupCustDBHelper) for the branch list
-- (PageListActivity), the branch detail and caller ID. GROUP_ID and PROD_CLASS_CODE1/2 match
-- the brand's group1 row. POIX = latitude, POIY = longitude ('0.000000' = unknown). Shanghai
-- rows: REGION_CODE/CITY_CODE '310000'; Hangzhou rows: REGION_CODE '330000', CITY_CODE '330100'.
-- SP_NAME = T9 digits of the name's pinyin initials. Names, numbers and addresses are fictional.
CREATE TABLE group_customer (
	ID TEXT,
	CUST_ID TEXT,
	GROUP_ID TEXT,
	NAME1 TEXT,
	SUBNAME1 TEXT,
	TEL TEXT,
	AREA_CODE TEXT,
	REGION_NAME TEXT,
	REGION_CODE TEXT,
	CITY_NAME TEXT,
	CITY_CODE TEXT,
	DESTRICT_NAME TEXT,
	DESTRICT_CODE TEXT,
	ADDR TEXT,
	ZIP TEXT,
	POIX TEXT,
	POIY TEXT,
	URL TEXT,
	WEIBO TEXT,
	WEIXIN TEXT,
	YIXIN TEXT,
	LOGO TEXT,
	BG_URL TEXT,
	SAFE_STATUS TEXT,
	SP_NAME TEXT,
	PROD_CLASS_CODE1 TEXT,
	PROD_CLASS_NAME1 TEXT,
	PROD_CLASS_CODE2 TEXT,
	PROD_CLASS_NAME2 TEXT
);

-- G001 好味道快餐 (country-wide brand): three branches in Shanghai, two in Hangzhou
INSERT INTO group_customer VALUES ('1001', 'C1001', 'G001', '好味道快餐', '人民广场店', '63201001', '021',
	'上海', '310000', '上海', '310000', '黄浦区', '310101', '上海市黄浦区西藏中路128号', '200001',
	'31.233600', '121.475400', 'http://www.haoweidao.example.com', '好味道快餐', 'haoweidao_kc', NULL,
	'logo/brand01.png', 'bg/brand01.jpg', '1', '49352', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1002', 'C1002', 'G001', '好味道快餐', '徐家汇店', '64201002', '021',
	'上海', '310000', '上海', '310000', '徐汇区', '310104', '上海市徐汇区漕溪北路88号', '200030',
	'31.193200', '121.436500', 'http://www.haoweidao.example.com', '好味道快餐', 'haoweidao_kc', NULL,
	'logo/brand01.png', 'bg/brand01.jpg', '1', '49352', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1003', 'C1003', 'G001', '好味道快餐', '陆家嘴店', '58201003', '021',
	'上海', '310000', '上海', '310000', '浦东新区', '310115', '上海市浦东新区陆家嘴环路166号', '200120',
	'31.239700', '121.499800', 'http://www.haoweidao.example.com', '好味道快餐', 'haoweidao_kc', NULL,
	'logo/brand01.png', NULL, '1', '49352', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1004', 'C1004', 'G001', '好味道快餐', '武林店', '87201004', '0571',
	'浙江', '330000', '杭州', '330100', '拱墅区', '330105', '杭州市拱墅区延安路520号', '310006',
	'30.274100', '120.161900', 'http://www.haoweidao.example.com', '好味道快餐', 'haoweidao_kc', NULL,
	'logo/brand01.png', 'bg/brand01.jpg', '1', '49352', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1005', 'C1005', 'G001', '好味道快餐', '文三路店', '87201005', '0571',
	'浙江', '330000', '杭州', '330100', '西湖区', '330106', '杭州市西湖区文三路259号', '310013',
	'30.277600', '120.130200', 'http://www.haoweidao.example.com', '好味道快餐', 'haoweidao_kc', NULL,
	'logo/brand01.png', NULL, '1', '49352', 'A01', '餐饮美食', 'A0101', '中式快餐');

-- G006 沪上小笼 (Shanghai brand): four branches in Shanghai, one without coordinates
INSERT INTO group_customer VALUES ('1006', 'C2001', 'G006', '沪上小笼', '豫园店', '63202001', '021',
	'上海', '310000', '上海', '310000', '黄浦区', '310101', '上海市黄浦区福佑路58号', '200010',
	'31.227200', '121.492000', 'http://www.hushangxiaolong.example.com', '沪上小笼', 'hsxl_sh', NULL,
	'logo/brand06.png', 'bg/brand06.jpg', '1', '4795', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1007', 'C2002', 'G006', '沪上小笼', '静安寺店', '62202002', '021',
	'上海', '310000', '上海', '310000', '静安区', '310106', '上海市静安区华山路36号', '200040',
	'31.223700', '121.445600', NULL, NULL, NULL, NULL,
	'logo/brand06.png', NULL, '1', '4795', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1008', 'C2003', 'G006', '沪上小笼', '五角场店', '65202003', '021',
	'上海', '310000', '上海', '310000', '杨浦区', '310110', '上海市杨浦区国定路300号', '200433',
	'31.299900', '121.514100', NULL, NULL, NULL, NULL,
	'logo/brand06.png', NULL, '1', '4795', 'A01', '餐饮美食', 'A0101', '中式快餐');
INSERT INTO group_customer VALUES ('1009', 'C2004', 'G006', '沪上小笼', '虹口店', '65202004', '021',
	'上海', '310000', '上海', '310000', '虹口区', '310109', '上海市虹口区四平路210号', '200081',
	'0.000000', '0.000000', NULL, NULL, NULL, NULL,
	'logo/brand06.png', NULL, '0', '4795', 'A01', '餐饮美食', 'A0101', '中式快餐');

-- G008 西湖小厨 (Hangzhou brand): one branch
INSERT INTO group_customer VALUES ('1010', 'C3001', 'G008', '西湖小厨', '湖滨店', '87203001', '0571',
	'浙江', '330000', '杭州', '330100', '上城区', '330102', '杭州市上城区湖滨路18号', '310002',
	'30.257300', '120.164100', 'http://www.xihuxiaochu.example.com', NULL, 'xihuxiaochu', NULL,
	'logo/brand08.png', NULL, '1', '9492', 'A01', '餐饮美食', 'A0101', '中式快餐');
