/*
 * Declares the contract of an audio output sink that a player drives. A caller opens it with an
 * AudioFormatInfo, can ask beforehand how well a format is supported, and feeds data through
 * handleBuffer with a timestamp in microseconds. Output is controlled with play, pause, flush,
 * reset and releaseSink. Volume, speed, playback parameters, audio attributes, session id, output
 * device and aux effects each have their own setter, and position is read back in microseconds.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import com.google.android.gms.internal.ads.zzrm;
import com.google.android.gms.internal.ads.zzrn;
import com.google.android.gms.internal.ads.zzrq;

import java.nio.ByteBuffer;

public interface AudioSink {
	long getCurrentPositionUs();

	void pause();

	void setListener(AudioSinkListener listener);

	void setStreamVolume(StreamVolumeSettings volume);

	void flush();

	void configure(
			int version,
			int playerState);

	void setVolume(float volume);

	void reset();

	void open(
			AudioFormatInfo format,
			int contentBufferMilliseconds,
			int[] channelCount) throws zzrm;

	boolean supportsFormat(AudioFormatInfo format);

	void setPreferredDevice(
			AudioDeviceInfo audioDeviceInfo);

	void setAudioAttributes(AudioAttributesSettings audioAttributes);

	int getFormatSupport(AudioFormatInfo format);

	void setPlaybackParameters(
			PlaybackSettings playbackParametersAnnotation);

	boolean isEnded();

	void setSkipSilenceEnabled(
			boolean isSkipSilenceEnabled);

	void startSink() throws zzrq;

	boolean handleBuffer(
			ByteBuffer buffer,
			long timeUs,
			int encodedAccessUnitCount) throws zzrn, zzrq;

	void setPlaybackSpeed(PlaybackSpeed playbackParameters);

	void releaseSink();

	boolean hasPendingData();

	void play();

	void setAuxEffectInfo(AuxEffectSettings auxEffectInfo);

	long getPositionUs(
			boolean isPlaying);

	PlaybackSettings getPlaybackParameters();

	void setAudioSessionId(int currentAudioId);

	FormatSupportResult getFormatSupportResult(AudioFormatInfo format);

	void setOutputStreamType(int videoOutputStreamType);

	void disableOffload();
}
