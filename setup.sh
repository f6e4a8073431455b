#!/usr/bin/env bash
# Installs what the build needs when it is missing (Debian's aapt and framework-res.apk), then fetches the
# AARs the pom names and unpacks each, so that their classes.jar and res/ are there for `mvn test`.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -B -q dependency:copy@aars
for f in target/aar/*.aar; do
  rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"
done
