-- stock.db: stock codes for the dial-pad stock search (StockDBHelper.selectByPyNum): typed T9
-- digits of a stock name's pinyin initials (PY_NAME_NUM) give up to 3 codes, which the app pads
-- to 6 digits before asking the price server. Some codes are stored without leading zeros.
-- The names (not read by the app) are given in the comments.
CREATE TABLE stock (
	STOCK_CODE TEXT,
	PY_NAME_NUM TEXT
);

INSERT INTO stock VALUES ('000001', '7294');   -- 平安银行 payh
INSERT INTO stock VALUES ('2', '952');         -- 万科A wka (000002)
INSERT INTO stock VALUES ('2594', '293');      -- 比亚迪 byd (002594)
INSERT INTO stock VALUES ('858', '959');       -- 五粮液 wly (000858)
INSERT INTO stock VALUES ('300059', '3323');   -- 东方财富 dfcf
INSERT INTO stock VALUES ('600000', '7394');   -- 浦发银行 pfyh
INSERT INTO stock VALUES ('600030', '9997');   -- 中信证券 zxzq
INSERT INTO stock VALUES ('600036', '9794');   -- 招商银行 zsyh
INSERT INTO stock VALUES ('600519', '4968');   -- 贵州茅台 gzmt
INSERT INTO stock VALUES ('601318', '9472');   -- 中国平安 zgpa
