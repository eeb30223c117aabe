/*
 * Decodes one sample made of MP4-style boxes into a list of cues. Each box starts with an 8-byte
 * header: a 4-byte size that counts the header itself, then a 4-byte type. decode walks the
 * top-level boxes, sends the payload of one box type to parseCue and skips the rest. parseCue
 * walks the boxes nested in that payload, turning one type into cue settings and another into cue
 * text, then builds one cue. The buffer is an instance field reset by every decode, so one
 * instance must not decode two samples at once.
 */
package unnamed;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public final class Mp4WebvttDecoder extends BaseSubtitleDecoder {
    private final ParsableBuffer buffer = new ParsableBuffer();

    public Mp4WebvttDecoder() {
        super("Mp4WebvttDecoder");
    }

    /**
     * Despite its name, type is the byte length of the cue box payload, and the loop reads exactly
     * that many bytes.
     */
    private static Cue parseCue(ParsableBuffer data, int type) throws SubtitleDecoderException {
        int remainingCueBoxBytes = type;
        Cue.Builder next = null;

        CharSequence cueText = null;

        while (remainingCueBoxBytes > 0) {
            if (remainingCueBoxBytes < 8) {
                throw new SubtitleDecoderException("Incomplete vtt cue box header found.");
            } else {
                int boxSize = data.readInt();
                int boxType = data.readInt();
                remainingCueBoxBytes = (remainingCueBoxBytes - 8);
                // Rejects a size smaller than its own header, or a payload that would run past the
                // cue box or the buffer; for example, boxSize 20 with only 10 bytes left throws.
                if (boxSize < 8 || (boxSize - 8) > remainingCueBoxBytes || (boxSize - 8) > data.bytesLeft()) {
                    throw new SubtitleDecoderException("Invalid vtt cue box size found.");
                }
                // The payload is turned into a string from the backing array at the current
                // position before skipBytes moves past it.
                String boxData = UserAgentProvider.bytesToString(data.getData(), data.getPosition(), (boxSize - 8));
                data.skipBytes((boxSize - 8));
                remainingCueBoxBytes = (remainingCueBoxBytes - (boxSize - 8));
                // If a box type repeats, the later box overwrites the earlier result, and boxes of
                // other types are read and then ignored.
                if (boxType == 1937011815) {
                    next = CueParser.parseSettings(boxData);
                } else if (boxType == 1885436268) {
                    cueText = CueParser.parseText(null, boxData.trim(), Collections.EMPTY_LIST);
                }
            }
        }
        if (cueText == null) {
            cueText = "";
        }
        // With no settings box the cue is built from text alone, and with no text box the text is
        // empty, so a cue is returned even for an empty payload.
        return next != null ? next.setText(cueText).build() : CueParser.cueForText(cueText);
    }

    @Override
    protected Subtitle decode(byte[] bArr, int i, boolean z) throws SubtitleDecoderException {
        this.buffer.reset(bArr, i);
        List<Cue> cues = new ArrayList<>();
        while (this.buffer.bytesLeft() > 0) {
            if (this.buffer.bytesLeft() < 8) {
                throw new SubtitleDecoderException("Incomplete Mp4Webvtt Top Level box header found.");
            }
            int boxSize = this.buffer.readInt();
            int boxType = this.buffer.readInt();
            // The size check runs before the type check, so a bad size throws even for a box that
            // would only be skipped.
            if (boxSize < 8 || (boxSize - 8) > this.buffer.bytesLeft()) {
                throw new SubtitleDecoderException("Invalid Mp4Webvtt Top Level box size found.");
            }
            if (boxType == 1987343459) {
                cues.add(parseCue(this.buffer, (boxSize - 8)));
            } else {
                this.buffer.skipBytes((boxSize - 8));
            }
        }
        return new CueSubtitle(cues);
    }
}
