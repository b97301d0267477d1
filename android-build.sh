#!/usr/bin/env bash
# The Android part of the build, run by Maven before the Java sources compile (pom.xml):
# - unpacks the AARs that Maven copied to target/aars and puts their classes on the class path;
# - compiles the app's and the libraries' resources with Debian's aapt into target/android/app.ap_,
#   the resource table that Robolectric reads, and checks that every resource of the app has the
#   id that R.java gives it;
# - writes and compiles each library's R class with the ids of that table.
# Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail
T=target
X=$T/android
rm -rf $X
mkdir -p $X/gen $X/lib $X/r $T/classes $T/test-classes/com/android/tools

RES=()
for aar in $T/aars/*.aar; do
  lib=$X/lib/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$lib"
  case $lib in */monitor-*|*/espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
  done
  if [ -d "$lib/res" ]; then RES+=(-S "$lib/res"); fi
done

# aapt v1 reads the resources of the newer libraries once these are brought to its older forms.
rm -rf $X/lib/*/res/*-v3[0-9]*
for values in $X/lib/*/res/values*/*.xml; do
  sed -i -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|g' \
    -e '/name="android:lStar"/d' \
    -e 's|<dimen name="\([^"]*\)">\([^<]*%\)</dimen>|<item type="dimen" name="\1">\2</item>|g' "$values"
done
sed -i 's|"@id/|"@+id/|g' $X/lib/*/res/layout*/*.xml
MATERIAL=$(echo $X/lib/material-*/res)
sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\([<"]\\)#\2\\1#g|p' \
  "$MATERIAL/values/values.xml" > $X/macros.sed
sed -i '/<macro /d' "$MATERIAL/values/values.xml"
grep -rl "@macro/" "$MATERIAL" | xargs -r sed -i -f $X/macros.sed

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" \
  -J $X/gen --output-text-symbols $X -F $X/app.ap_

# R.java is kept by hand: each of its ids must be the one that aapt gave.
awk '/static final class/ { type = $5 } /public static int/ { sub(";", "", $6); print "int", type, $4, $6 }' \
  src/main/java/com/drarifen/freezermanager/R.java > $X/R.kept.txt
if grep -vxFf $X/R.txt $X/R.kept.txt; then
  echo "android-build.sh: these ids of R.java differ from the resource table" >&2
  exit 1
fi

# Each library's R class takes its names from the library's R.txt and its ids from the table.
# androidx.core reads android:lStar, which API 29 lacks: its index points at app:lStar instead.
for lib in $X/lib/*; do
  [ -s "$lib/R.txt" ] || continue
  pkg=$(sed -n 's|.*package="\([^"]*\)".*|\1|p' "$lib/AndroidManifest.xml")
  mkdir -p "$X/r/$pkg"
  sort -s -k2,2 "$lib/R.txt" | awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; sub(/^[^ ]+ [^ ]+ [^ ]+ /, ""); id[key] = $0; next }
    FNR == 1 { print "package " pkg ";\npublic final class R {" }
    {
      key = $2 " " $3
      if (!(key in id)) sub(/_android_lStar$/, "_lStar", key)
      if (!(key in id)) next
      if ($2 != type) { if (type) print "}"; type = $2; print "public static final class " type " {" }
      print "public static " $1 " " $3 " = " id[key] ";"
    }
    END { if (type) print "}"; print "}" }' $X/R.txt - > "$X/r/$pkg/R.java"
done
find $X/r -name R.java > $X/r/sources.txt
javac --release 17 -nowarn -d $T/classes @$X/r/sources.txt

# Robolectric finds the manifest and the resource table through this file on the class path.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$X/app.ap_
android_custom_package=com.drarifen.freezermanager
EOF
