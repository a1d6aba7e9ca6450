#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs (copied to target/aars) and of React
# Native 0.59.10 (from its npm package) into target/classes, then builds the resources with Debian's
# aapt: the R classes, compiled into target/classes, and target/resources.apk, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rn=$t/aars/com.facebook.react.react-native-0.59.10.aar
if [ ! -f $rn ]; then
  npm pack --silent --pack-destination $t react-native@0.59.10 >/dev/null
  tar -xzf $t/react-native-0.59.10.tgz -C $t package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar
  mv $t/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar $rn
fi
res=() packages=()
rm -rf $t/aar $t/r && mkdir -p $t/aar $t/r $t/classes
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename $aar .aar)
  unzip -qo $aar -d $d
  unzip -qo $d/classes.jar -d $t/classes
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res+=(-S $d/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
