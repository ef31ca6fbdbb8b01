create table DEODetails (userid varchar2(30), name varchar2(50), address varchar2(100), gender varchar2(10), mobile number(15), doj varchar2(20), location varchar2(50), password varchar2(70));
create table block (userid varchar2(30), password varchar2(70));
create table PLS (userid varchar2(30), name varchar2(50), address varchar2(100), gender varchar2(10), mobile varchar2(15), sdate varchar2(20), ddate varchar2(20), noc number(15), vup number(15), tam number(15), status varchar2(20), top varchar2(30), advance varchar2(20), balance varchar2(20), paid varchar2(5));
create table photosheet (pdate varchar2(20), tops varchar2(30), vendor varchar2(50), cost varchar2(20), avail varchar2(20), quantity varchar2(20));
create table chemical (pdate varchar2(20), toc varchar2(30), vendor varchar2(50), cost varchar2(20), avail varchar2(20), quantity varchar2(20));
