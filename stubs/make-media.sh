#!/bin/sh
# Makes the media files the stand-ins serve (kept in stubs/data/media; run again to remake them):
# clip.mp4, 20 s of a test picture with two audio tracks (spa, eng), and hls/, a 6 s HLS playlist of
# three 2 s segments, whose first segment is also private/news.ts (served only with the headers of
# private/.headers). Needs Debian's ffmpeg.
set -e
out="$(dirname "$0")/data/media"
mkdir -p "$out/hls" "$out/private"
video="-c:v libx264 -profile:v baseline -pix_fmt yuv420p -g 10 -crf 45"
audio="-c:a aac -ac 1 -b:a 8k"
ffmpeg -y -v error -f lavfi -i testsrc=size=96x54:rate=5 -f lavfi -i sine=frequency=440:sample_rate=16000 \
  -f lavfi -i sine=frequency=660:sample_rate=16000 -t 20 -map 0:v -map 1:a -map 2:a $video $audio \
  -metadata:s:a:0 language=spa -metadata:s:a:1 language=eng -movflags +faststart "$out/clip.mp4"
ffmpeg -y -v error -f lavfi -i testsrc=size=96x54:rate=5 -f lavfi -i sine=frequency=440:sample_rate=16000 \
  -t 6 $video $audio -f hls -hls_time 2 -hls_playlist_type vod -hls_segment_filename "$out/hls/seg%d.ts" \
  "$out/hls/index.m3u8"
cp "$out/hls/seg0.ts" "$out/private/news.ts"
