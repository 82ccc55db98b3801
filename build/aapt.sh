#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), run from the project root:
# unpacks the AARs that the dependency plugin copied to target/aars (classes into target/classes, res into
# target/aar/<name>), compiles src/main/res with the AARs' res through Debian's aapt into target/resources.ap_
# and target/generated-sources/r (R of the app, and a small R for each AAR package that extends it), and
# writes the test_config.properties that Robolectric reads.
set -euo pipefail
framework=$1
t=$(realpath --relative-to=. "${2:-target}")
gen=$t/generated-sources/r
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar $gen
res_args=()
for f in $t/aars/*.aar; do
  n=$(basename "$f" .aar); d=$t/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' module-info.class -d $t/classes
    done
    if [ -d "$d/res" ]; then
      # aapt v1 can't read some newer constructs: rewrite them (idempotent)
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
      find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
for f in $t/test-aars/*.aar; do
  [ -f "$f" ] || continue
  unzip -q -o -p "$f" classes.jar > $t/test-aar.jar && unzip -qq -o $t/test-aar.jar -x 'META-INF/*' module-info.class -d $t/test-classes
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$framework" -J $gen -F $t/resources.ap_
app=$gen/brasil/leonardo/letras/R.java
sed -i 's/public static final class/public static class/' $app
types=$(grep -oE 'public static class [a-z_]+' $app | awk '{print $4}')
for d in $t/aar/*; do
  [ -d "$d/res" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  dir=$(echo "$pkg" | tr . /)
  [ -f "src/main/java/$dir/R.java" ] && continue   # the project's own R.java of that package stays
  mkdir -p $gen/$dir
  { echo "package $pkg;"; echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends brasil.leonardo.letras.R.$ty {}"; done
    echo "}"; } > $gen/$dir/R.java
done
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=brasil.leonardo.letras
P
