#!/bin/bash
# Stand-in for the Oracle server, which can't be had here: an H2 database server in Oracle mode
# on port 1521, database orcl (in memory), loaded with the project's schema. Stop it with Ctrl-C.
set -e
cd "$(dirname "$0")/.."
mvn -q dependency:get -Dartifact=com.h2database:h2:2.3.232
jar=~/.m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar
java -cp $jar org.h2.tools.Server -tcp -tcpPort 1521 -ifNotExists &
sleep 2
java -cp $jar org.h2.tools.RunScript -url "jdbc:h2:tcp://localhost:1521/mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1" \
	-user pls -password DB_PASSWORD -script src/main/resources/schema.sql
wait
