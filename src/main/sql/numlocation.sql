-- numlocation.db: number location table Dm_Mobile (NumberLocationDBHelper). Mobiles are looked
-- up by their first 7 digits (MobileNumber); fixed-line numbers by AreaCode (3 digits for
-- 01x/02x, else 4), which takes the first row with that area code. MobileArea is "省 市".
CREATE TABLE Dm_Mobile (
	MobileNumber TEXT,
	MobileArea TEXT,
	MobileType TEXT,
	AreaCode TEXT
);

INSERT INTO Dm_Mobile VALUES ('1380013', '北京 北京', '中国移动', '010');
INSERT INTO Dm_Mobile VALUES ('1330100', '北京 北京', '中国电信', '010');
INSERT INTO Dm_Mobile VALUES ('1860210', '上海 上海', '中国联通', '021');
INSERT INTO Dm_Mobile VALUES ('1381234', '上海 上海', '中国移动', '021');
INSERT INTO Dm_Mobile VALUES ('1390571', '浙江 杭州', '中国移动', '0571');
INSERT INTO Dm_Mobile VALUES ('1580571', '浙江 杭州', '中国移动', '0571');
INSERT INTO Dm_Mobile VALUES ('1890200', '广东 广州', '中国电信', '020');
INSERT INTO Dm_Mobile VALUES ('1360755', '广东 深圳', '中国移动', '0755');
INSERT INTO Dm_Mobile VALUES ('1550250', '江苏 南京', '中国联通', '025');
INSERT INTO Dm_Mobile VALUES ('1860512', '江苏 苏州', '中国联通', '0512');
INSERT INTO Dm_Mobile VALUES ('1880280', '四川 成都', '中国移动', '028');
INSERT INTO Dm_Mobile VALUES ('1350270', '湖北 武汉', '中国移动', '027');
INSERT INTO Dm_Mobile VALUES ('1530220', '天津 天津', '中国电信', '022');
INSERT INTO Dm_Mobile VALUES ('1320574', '浙江 宁波', '中国联通', '0574');
