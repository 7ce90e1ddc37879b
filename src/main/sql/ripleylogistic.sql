-- Tables of the module and the reference rows that the code looks up by code.

CREATE TABLE buyer (
    id bigserial PRIMARY KEY,
    name text
);

CREATE TABLE client (
    id bigserial PRIMARY KEY,
    address text,
    city text,
    citycode text,
    commune text,
    communecode text,
    email text,
    name text,
    observation text,
    phone text,
    region text,
    regioncode text,
    rut text,
    sector text,
    sectorcode text
);

CREATE TABLE datasource (
    id bigserial PRIMARY KEY,
    content text,
    creation timestamp,
    type text,
    vendorid bigint
);

CREATE TABLE department (
    id bigserial PRIMARY KEY,
    code text,
    description text
);

CREATE TABLE item (
    id bigserial PRIMARY KEY,
    brand text,
    brandcode text,
    descriptionretail text,
    lineid bigint,
    observation text,
    sellcode text,
    sku text,
    upc text,
    use text,
    vendorcode text,
    vendordescription text
);

CREATE TABLE line (
    id bigserial PRIMARY KEY,
    code text,
    description text
);

CREATE TABLE localorderlocaltype (
    id bigserial PRIMARY KEY,
    localtypeid bigint,
    locationid bigint,
    orderid bigint
);

CREATE TABLE localtype (
    id bigserial PRIMARY KEY,
    code text,
    name text
);

CREATE TABLE location (
    id bigserial PRIMARY KEY,
    code text,
    localtypeid bigint,
    name text
);

CREATE TABLE ocdistribution (
    id bigserial PRIMARY KEY,
    code text,
    itemid bigint,
    localid bigint,
    name text,
    needunits double precision,
    orderid bigint
);

CREATE TABLE orderdetail (
    orderid bigint,
    itemid bigint,
    casepackcost double precision,
    casepackdescription text,
    labelbtnumber text,
    linenumber integer,
    listprice double precision,
    lpn text,
    needunits double precision,
    receivedunits double precision,
    totalcharge double precision,
    totaldiscount double precision,
    unicostbase double precision,
    unicostnet double precision,
    uniprice double precision,
    PRIMARY KEY (orderid, itemid)
);

CREATE TABLE ordermaping (
    id bigserial PRIMARY KEY,
    cudhijo text,
    ordernumber text
);

CREATE TABLE orderstatetyperipley (
    id bigserial PRIMARY KEY,
    code text,
    name text,
    showable boolean,
    valid boolean
);

CREATE TABLE orderstatetype (
    id bigserial PRIMARY KEY,
    code text,
    name text
);

CREATE TABLE orderstate (
    id bigserial PRIMARY KEY,
    orderid bigint,
    orderstatetypeid bigint,
    when_date timestamp
);

CREATE TABLE ordertypeb2b (
    id bigserial PRIMARY KEY,
    code text,
    name text
);

CREATE TABLE ordertype (
    id bigserial PRIMARY KEY,
    code text,
    groupable boolean,
    name text
);

CREATE TABLE orders (
    id bigserial PRIMARY KEY,
    buyerid bigint,
    clientid bigint,
    created timestamp,
    cudhijo text,
    cudpadre text,
    currentstatetypedate timestamp,
    currentstatetypeid bigint,
    currentstatetyperipleyid bigint,
    delivery timestamp,
    departmentid bigint,
    dispatchnumber text,
    effectivedate timestamp,
    emission timestamp,
    expiration timestamp,
    expirationdelivery timestamp,
    needunits double precision,
    number bigint,
    observation text,
    ordertypeb2bid bigint,
    ordertypeid bigint,
    paymentmethod text,
    salestoreid bigint,
    soastatetypeid bigint,
    status text,
    statussoadate timestamp,
    ticketnumber text,
    totalcharge double precision,
    totaldiscount double precision,
    totalgross double precision,
    totalnet double precision,
    vendorid bigint
);

CREATE TABLE sellouttype (
    id bigserial PRIMARY KEY,
    code text,
    name text
);

CREATE TABLE sellout (
    id bigserial PRIMARY KEY,
    name text,
    sellouttypeid bigint,
    state text,
    vendorid bigint,
    when_date timestamp
);

CREATE TABLE soastatetype (
    id bigserial PRIMARY KEY,
    code text,
    name text
);

CREATE TABLE soastate (
    id bigserial PRIMARY KEY,
    comment text,
    orderid bigint,
    soastatetypeid bigint,
    when_date timestamp
);

CREATE TABLE vendoritem (
    id bigserial PRIMARY KEY,
    itemid bigint,
    vendorid bigint,
    vendoritemcode text
);

CREATE TABLE vendor (
    id bigserial PRIMARY KEY,
    name text,
    passwordaccess text,
    passwordaccessapi text,
    passwordaccessvtin text,
    rut text,
    useraccess text,
    useraccessapi text,
    useraccessvtin text
);

INSERT INTO orderstatetype (id, code, name) VALUES (1, 'LIBERADA', 'Liberada'), (2, 'SIN DISTRIBUCION', 'Sin distribución');
SELECT setval('orderstatetype_id_seq', 2);
INSERT INTO soastatetype (code, name) VALUES ('POR_NOTIFICAR', 'Por notificar');
INSERT INTO ordertypeb2b (code, name) VALUES ('std', 'Estándar'), ('DDC', 'Despacho a domicilio'), ('DVR', 'Despacho vía Redex'), ('DVO', 'Despacho vía otros');
INSERT INTO localtype (code, name) VALUES ('DISP', 'Despacho'), ('SELL', 'Venta');
INSERT INTO sellouttype (code, name) VALUES ('VTA', 'Ventas'), ('INV', 'Inventario');
