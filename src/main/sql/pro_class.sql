-- pro_class.db: category tree (ProClassDBHelper). TYPE 'OFF' = local yellow-page categories
-- (level 1 = home grid A01..A12, icons matched by position; level 2 = PROD_CLASS_CODE2 keys of
-- group1/group_customer); TYPE 'ON' = the 13 industries B01..B13 and their level-2 classes
-- (codes sent to the server). Level-1 rows carry their own code/name in CODE1/NAME1; level-2
-- rows carry CODE/NAME and the parent CODE1. CLASS_ID is the sort key (zero-padded text).
CREATE TABLE pro_class (
	CLASS_ID TEXT,
	CODE TEXT,
	NAME TEXT,
	CODE1 TEXT,
	NAME1 TEXT,
	LEVEL TEXT,
	CITY_CODE TEXT,
	TYPE TEXT
);

-- OFF level 1: home grid
INSERT INTO pro_class VALUES ('0001', 'A01', '餐饮美食', 'A01', '餐饮美食', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0002', 'A02', '机票车票', 'A02', '机票车票', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0003', 'A03', '酒店景点', 'A03', '酒店景点', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0004', 'A04', '生活服务', 'A04', '生活服务', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0005', 'A05', '租车代驾', 'A05', '租车代驾', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0006', 'A06', '文化演艺', 'A06', '文化演艺', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0007', 'A07', '医疗健康', 'A07', '医疗健康', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0008', 'A08', '家电维修', 'A08', '家电维修', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0009', 'A09', '银行保险', 'A09', '银行保险', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0010', 'A10', '公共服务', 'A10', '公共服务', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0011', 'A11', '电信服务', 'A11', '电信服务', '1', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0012', 'A12', '更多服务', 'A12', '更多服务', '1', '310000', 'OFF');

-- OFF level 2
INSERT INTO pro_class VALUES ('0101', 'A0101', '中式快餐', 'A01', '餐饮美食', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0102', 'A0102', '火锅', 'A01', '餐饮美食', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0103', 'A0103', '西餐咖啡', 'A01', '餐饮美食', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0104', 'A0104', '外卖订餐', 'A01', '餐饮美食', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0201', 'A0201', '航空公司', 'A02', '机票车票', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0301', 'A0301', '连锁酒店', 'A03', '酒店景点', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0401', 'A0401', '快递物流', 'A04', '生活服务', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0402', 'A0402', '家政保洁', 'A04', '生活服务', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0403', 'A0403', '搬家', 'A04', '生活服务', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0501', 'A0501', '汽车租赁', 'A05', '租车代驾', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0701', 'A0701', '体检中心', 'A07', '医疗健康', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0801', 'A0801', '家电售后', 'A08', '家电维修', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0901', 'A0901', '银行', 'A09', '银行保险', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0902', 'A0902', '保险', 'A09', '银行保险', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('0903', 'A0903', '理财', 'A09', '银行保险', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('1101', 'A1101', '通信运营', 'A11', '电信服务', '2', '310000', 'OFF');
INSERT INTO pro_class VALUES ('1102', 'A1102', '宽带', 'A11', '电信服务', '2', '310000', 'OFF');

-- ON level 1: the 13 industries
INSERT INTO pro_class VALUES ('2001', 'B01', '党政团体', 'B01', '党政团体', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2002', 'B02', '新闻科教', 'B02', '新闻科教', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2003', 'B03', '金融贸易', 'B03', '金融贸易', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2004', 'B04', '广告会展', 'B04', '广告会展', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2005', 'B05', '通信互联网', 'B05', '通信互联网', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2006', 'B06', '交通物流', 'B06', '交通物流', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2007', 'B07', '城建房产', 'B07', '城建房产', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2008', 'B08', '工业品', 'B08', '工业品', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2009', 'B09', '日用品百货', 'B09', '日用品百货', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2010', 'B10', '旅游餐饮', 'B10', '旅游餐饮', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2011', 'B11', '医疗药品', 'B11', '医疗药品', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2012', 'B12', '日常服务', 'B12', '日常服务', '1', '000000', 'ON');
INSERT INTO pro_class VALUES ('2013', 'B13', '农林牧渔业', 'B13', '农林牧渔业', '1', '000000', 'ON');

-- ON level 2
INSERT INTO pro_class VALUES ('2101', 'B0101', '政府机关', 'B01', '党政团体', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2102', 'B0102', '社会团体', 'B01', '党政团体', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2201', 'B0201', '新闻媒体', 'B02', '新闻科教', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2202', 'B0202', '学校教育', 'B02', '新闻科教', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2301', 'B0301', '银行', 'B03', '金融贸易', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2302', 'B0302', '证券', 'B03', '金融贸易', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2303', 'B0303', '保险', 'B03', '金融贸易', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2401', 'B0401', '广告公司', 'B04', '广告会展', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2402', 'B0402', '会展服务', 'B04', '广告会展', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2501', 'B0501', '电信运营', 'B05', '通信互联网', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2502', 'B0502', '互联网服务', 'B05', '通信互联网', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2601', 'B0601', '快递物流', 'B06', '交通物流', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2602', 'B0602', '客运交通', 'B06', '交通物流', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2701', 'B0701', '房地产开发', 'B07', '城建房产', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2702', 'B0702', '物业管理', 'B07', '城建房产', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2801', 'B0801', '机械设备', 'B08', '工业品', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2802', 'B0802', '化工原料', 'B08', '工业品', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2901', 'B0901', '商场超市', 'B09', '日用品百货', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('2902', 'B0902', '服装鞋帽', 'B09', '日用品百货', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3001', 'B1001', '旅行社', 'B10', '旅游餐饮', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3002', 'B1002', '餐馆', 'B10', '旅游餐饮', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3003', 'B1003', '酒店宾馆', 'B10', '旅游餐饮', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3101', 'B1101', '医院', 'B11', '医疗药品', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3102', 'B1102', '药店', 'B11', '医疗药品', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3201', 'B1201', '家政服务', 'B12', '日常服务', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3202', 'B1202', '维修服务', 'B12', '日常服务', '2', '000000', 'ON');
INSERT INTO pro_class VALUES ('3301', 'B1301', '种植养殖', 'B13', '农林牧渔业', '2', '000000', 'ON');
