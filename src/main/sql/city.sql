-- city.db: cities for CitySelectActivity (hot list, full list sorted by ABBR_NAME) and for
-- matching the located city by SHORT_NAME (CityDBHelper). REGION_CODE2 is '0' for
-- province-level cities (read as "000000"); rows with ABBR_NAME NULL are never listed.
CREATE TABLE city (
	REGION_CODE1 TEXT,
	REGION_CODE2 TEXT NOT NULL,
	SHORT_NAME TEXT,
	ABBR_NAME TEXT,
	HOT TEXT,
	REGION_NAME1 TEXT
);

INSERT INTO city VALUES ('110000', '0', '北京', 'BJ', '1', '北京市');
INSERT INTO city VALUES ('310000', '0', '上海', 'SH', '1', '上海市');
INSERT INTO city VALUES ('120000', '0', '天津', 'TJ', '0', '天津市');
INSERT INTO city VALUES ('500000', '0', '重庆', 'CQ', '0', '重庆市');
INSERT INTO city VALUES ('330000', '330100', '杭州', 'HZ', '1', '浙江省');
INSERT INTO city VALUES ('330000', '330200', '宁波', 'NB', '0', '浙江省');
INSERT INTO city VALUES ('330000', '330300', '温州', 'WZ', '0', '浙江省');
INSERT INTO city VALUES ('440000', '440100', '广州', 'GZ', '1', '广东省');
INSERT INTO city VALUES ('440000', '440300', '深圳', 'SZ', '1', '广东省');
INSERT INTO city VALUES ('320000', '320100', '南京', 'NJ', '1', '江苏省');
INSERT INTO city VALUES ('320000', '320500', '苏州', 'SZ', '0', '江苏省');
INSERT INTO city VALUES ('320000', '320200', '无锡', 'WX', '0', '江苏省');
INSERT INTO city VALUES ('510000', '510100', '成都', 'CD', '1', '四川省');
INSERT INTO city VALUES ('420000', '420100', '武汉', 'WH', '1', '湖北省');
INSERT INTO city VALUES ('430000', '430100', '长沙', 'CS', '0', '湖南省');
INSERT INTO city VALUES ('610000', '610100', '西安', 'XA', '0', '陕西省');
INSERT INTO city VALUES ('350000', '350200', '厦门', 'XM', '0', '福建省');
INSERT INTO city VALUES ('350000', '350100', '福州', 'FZ', '0', '福建省');
INSERT INTO city VALUES ('370000', '370200', '青岛', 'QD', '0', '山东省');
INSERT INTO city VALUES ('370000', '370100', '济南', 'JN', '0', '山东省');
INSERT INTO city VALUES ('340000', '340100', '合肥', 'HF', '0', '安徽省');
INSERT INTO city VALUES ('210000', '210200', '大连', 'DL', '0', '辽宁省');
-- a province row without an abbreviation: kept in the file, never listed
INSERT INTO city VALUES ('330000', '0', '浙江', NULL, '0', '浙江省');
