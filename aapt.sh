#!/bin/sh
# Builds the resources that Robolectric reads, with Debian's aapt: unpacks each AAR in target/aar
# (its classes go to target/classes), compiles src/main/res with the AARs' res into
# target/resources.ap_, and writes an R class for each AAR's package beside the app's.
set -e
T=target
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] && continue
  mkdir "$dir" && (cd "$dir" && unzip -qo "../$(basename "$aar")" classes.jar AndroidManifest.xml 'res/*' || :)
  unzip -qo "$dir/classes.jar" -d $T/classes
  # Debian's framework-res is API 29: drop the AARs' resources for API 30 and up, and the
  # android:lStar attribute; and its aapt can't read <id> tags: rewrite them as <item type="id">.
  rm -rf "$dir"/res/*-v3[0-9]*
  [ -d "$dir/res" ] || continue
  sed -i '/android:lStar/d' "$dir"/res/values/values.xml 2>/dev/null || :
  grep -rl '<id name' "$dir/res" | xargs -r sed -i 's#<id name=\("[^"]*"\) */>#<item name=\1 type="id"/>#'
done
aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res \
  $(for r in $T/aar/*/res; do echo -S $r; done) -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T -F $T/resources.ap_
# The committed de.norrivia.smart.release.R stays the app's R; the libraries read their own.
for p in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml); do
  mkdir -p $T/gen/$(echo $p | tr . /)
  sed "s/^package .*;/package $p;/" $T/R.java > $T/gen/$(echo $p | tr . /)/R.java
done
