#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks the AARs that Maven copied into
# target/aars, puts their classes on the class path (target/classes; test-only ones in
# target/test-classes), links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ with the R classes in target/generated-sources/r, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$(find $T/aars -name '*.aar' 2>/dev/null | sort | md5sum | cut -c1-32)
if [ "$(cat $T/aar/.done 2>/dev/null)" != "$stamp" ]; then
  rm -rf $T/aar
  mkdir -p $T/aar $T/classes $T/test-classes
  for kind in main test; do
    dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
    for f in $(find $T/aars/$kind -name '*.aar' 2>/dev/null | sort); do
      name=$(basename "$f" .aar)
      [ $kind = test ] && [ -d $T/aar/main/$name ] && continue
      d=$T/aar/$kind/$name
      mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $dest; fi
      for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $dest; fi; done
    done
  done
  # what aapt 10 cannot read in these libraries' resources
  find $T/aar -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##'
  find $T/aar \( -path '*/res/layout*/*.xml' -o -path '*/res/menu*/*.xml' -o -path '*/res/xml*/*.xml' \) -print0 \
    | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  echo "$stamp" > $T/aar/.done
fi

resdirs=(-S src/main/res)
pkgs=com.normedex.sdk:io.privobex.android.sdk.messaging.ui
for d in $(find $T/aar/main -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.drarevex.fetvod
PROPS
