/*
 * Lists saved recordings in a RecyclerView and lets the user play, seek, rename, share and delete
 * them. setup loads the RecordItem list once and builds the adapter. Every row bind goes through
 * bindRecordItem, which wires click handlers that capture the row index. Playback uses one shared
 * MediaPlayer: onPlayClick releases any earlier player, startPlay prepares a new one, and
 * onPrepared flags the item and rebinds its row. That rebind calls initPlayer to attach the seek
 * bar and progress timer. stopPlayback, also reached on completion, tears this down and clears
 * every item's playing flag; file paths are always getDeviceSn plus "/" plus the model's path.
 */
package com.garsalia.translator.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnonix.lib_base.timer.IntervalTimer;
import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.WavRecorder;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.enums.RecordTypeEnum;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.record.RecordListAct;
import com.garsalia.translator.contract.RecordPenContract.RecordPenView;
import com.garsalia.translator.network.RecordListHelper;
import com.garsalia.translator.network.RecordListHelper.RecordItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Presenter for managing the list of recorded audio files.
 * Handles displaying, renaming, deleting, and playing recordings.
 */
public class RecordListPresenter {

    /**
     * Single player shared by all rows; null when nothing is loaded, created in startPlay and
     * released and nulled by stopPlayback.
     */
    private MediaPlayer player;
    private boolean isPlaying = false;
    private RecordListAct activity;
    private List<RecordItem> records;
    /**
     * At most one timer exists, because startProgressTimer cancels the previous one before
     * creating another.
     */
    private IntervalTimer progressTimer;
    /**
     * Row index last started or resumed; onItemLongClick compares it with the pressed row while
     * the player is running.
     */
    private int playingIndex;
    /**
     * Built on the records list object itself, so every change to records must be followed by a
     * notify call on this adapter.
     */
    private CommonAdapter<RecordItem> adapter;
    private RecordPenView view;
    private RecordListHelper repository;
    /**
     * Position last chosen by dragging, held between onProgressChanged and onStopTrackingTouch, in
     * the player's position units because the bar's max is the player's duration.
     */
    private int seekPosition;

    public RecordListPresenter(RecordPenView penView, RecordListHelper repository) {
        this.view = penView;
        this.repository = repository;
    }

    /**
     * Initializes the presenter with the RecordListAct.
     * Sets up the RecyclerView and adapter for record display.
     *
     * @param activity The RecordListAct
     */
    public void setup(RecordListAct activity) {
        this.activity = activity;
        activity.getRecordList().setEmptyView(activity.getEmptyView());

        // Loaded once; the same list is given to the adapter and mutated by delete and playback,
        // so setup must run before any method that touches records or adapter.
        records = repository.loadRecordItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);

        activity.getRecordList()
                .setLayoutManager(layoutManager);
        adapter = new CommonAdapter<RecordItem>(activity, R.layout.item_record_old, records) {
            @Override
            protected void convert(com.zhy.adapter.delegate.ViewHolder holder, RecordItem recordItem, int position) {
                // Every bind, including rebinds from notifyItemChanged, goes through
                // bindRecordItem and re-registers all listeners with the current position.
                bindRecordItem(holder, recordItem, position);
            }
        };
        activity.getRecordList()
                .setAdapter(adapter);
    }

    /**
     * Deletes a record from the list and database.
     *
     * @param model    The record model to delete
     * @param position The position in the list
     */
    public void deleteRecord(RecordPenModel model, int position) {
        // The database row goes first, then the list entry, then the file; position must be valid
        // in records, or remove throws IndexOutOfBoundsException.
        AreaCacheManager.getInstance()
                .deletePenRecord(model);
        records.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one, because their click handlers captured their old
        // indices; without it a later tap on them would act on the wrong record.
        adapter.notifyItemRangeChanged(position, records.size());

        String snDirPath = UserConfigComponent.getInstance()
                .getDeviceSn();
        String recordPath = snDirPath + "/" + model.getPath();
        File file = new File(recordPath);
        // A missing path or a directory is left alone, so a record whose file is already gone is
        // still cleared from the list and database.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Renames a record file with validation.
     *
     * @param name     The new name
     * @param position The position in the list
     * @param model    The record model
     */
    public void renameRecord(String name, int position, RecordPenModel model) {
        // Checks run in a fixed order and stop at the first failure with one message: file
        // missing, empty name, whitespace-only name, special characters, more than 50 trimmed
        // characters, name already used. Only when all pass is the file moved and the model saved.
        String oldPath = model.getPath();
        String snDirPath = UserConfigComponent.getInstance()
                .getDeviceSn();
        String oldFilePath = snDirPath + "/" + oldPath;
        File oldFile = new File(oldFilePath);
        // Validate file exists
        if (!oldFile.exists()) {
            view.showMessage(activity.getResString(R.string.file_not_exit));
            return;
        }
        // Validate name is not empty
        if (name.isEmpty()) {
            view.showMessage(activity.getResString(R.string.tile_not_empty));
            return;
        }
        if (name.trim()
                .isEmpty()) {
            view.showMessage(activity.getResString(R.string.title_1));
            return;
        }
        // Validate name for special characters
        if (repository.hasSpecialChars(name.trim())) {
            view.showMessage(activity.getResString(R.string.title_2));
            return;
        }
        // Validate name length
        int i = name.trim()
                .length();
        // Length counts the trimmed name, so "  abc  " counts as 3.
        if (i > 50) {
            view.showMessage(activity.getResString(R.string.record_name_to_long));
            return;
        }
        // Validate name not already used
        if (repository.recordExists(name)) {
            view.showMessage(activity.getResString(R.string.title_3));
            return;
        }
        // Rename the file
        oldFile.renameTo(new File(UserConfigComponent.getInstance()
                .getDeviceSn() + "/" + "record" + "/" + name.trim() + ".wav"));
        // Update database
        model.setPath("record" + "/" + name.trim() + ".wav");
        // The file always lands in the record subdirectory as the trimmed name plus ".wav",
        // whatever directory the old path used; the stored path and name are set to match and
        // saved before the row is rebound.
        model.setRocordName(name.trim());
        model.save();
        // Update UI
        adapter.notifyItemChanged(position);
    }

    /**
     * Marks all recordings as read.
     */
    public void markAllRead() {
        // Only database rows of the WAV type are updated and the adapter is not notified, so rows
        // show the change on their next bind or reload.
        List<RecordPenModel> locationRecords = AreaCacheManager.getInstance()
                .findPenRecordsByType(RecordTypeEnum.WAV.getType());
        for (int i = 0; i < locationRecords.size(); i++) {
            RecordPenModel model1 = locationRecords.get(i);
            model1.setIsRead(1);
            model1.save();
        }
    }

    /**
     * Binds record data to the ViewHolder.
     * Sets up all UI elements and click listeners.
     *
     * @param holder The ViewHolder
     * @param item   The record item
     * @param i      The position
     */
    private void bindRecordItem(com.zhy.adapter.delegate.ViewHolder holder, RecordItem item, int i) {
        // getIsRead 0 shows the new marker; any other value hides it.
        RecordPenModel model = item.getRecordPenModel();
        // Set filename
        holder.setText(R.id.item_record_tv_name, model.getRocordName());
        // Set duration
        String duration = repository.getDuration(model);
        holder.setText(R.id.item_record_tv_music_length, duration);
        // Set file size
        String fileLength = repository.getFileSize(model);
        holder.setText(R.id.item_record_tv_length, fileLength);
        // Set new indicator
        if (model.getIsRead() == 0) {
            holder.setVisible(R.id.item_record_img_new, true);
        } else {
            holder.setVisible(R.id.item_record_img_new, false);
        }
        // Set total time for list item
        holder.setText(R.id.item_record_tv_time_2, duration);
        // These status-based settings are followed by the isPlaying branch, which sets the same
        // three views again, so the playing flag decides what is finally shown.
        holder.setVisible(R.id.item_record_tv_time_2, model.getStatus() == 1);
        holder.setVisible(R.id.item_record_seekbar, model.getStatus() == 1);
        holder.setVisible(R.id.item_record_tv_time_1, model.getStatus() == 1);

        // Configure UI based on playing state
        if (!item.isPlaying()) {
            // Not playing - show play button
            holder.setVisible(R.id.item_record_seekbar, false);
            holder.setVisible(R.id.item_record_tv_time_2, false);
            holder.setVisible(R.id.item_record_tv_time_1, false);
            holder.setImageResource(R.id.item_record_img, R.mipmap.act_record_item_play);
            // Reset to 0 because a reused holder may still show another row's progress.
            SeekBar seekBar = (SeekBar) holder.getView(R.id.item_record_seekbar);
            seekBar.setProgress(0);
            SwipeMenuLayout itemView = (SwipeMenuLayout) holder.itemView;
            // The swipe menu is enabled only while the row is not flagged playing, so rename and
            // delete cannot be reached during playback.
            itemView.setIos(false)
                    .setSwipeEnable(true);
        } else {
            // Playing - show progress and stop button
            holder.setVisible(R.id.item_record_seekbar, true);
            holder.setVisible(R.id.item_record_tv_time_2, true);
            holder.setVisible(R.id.item_record_tv_time_1, true);
            holder.setImageResource(R.id.item_record_img, R.mipmap.act_record_item_stop);
            holder.setText(R.id.item_record_tv_time_2, duration);
            SwipeMenuLayout itemView = (SwipeMenuLayout) holder.itemView;
            itemView.setIos(false)
                    .setSwipeEnable(false);
            // Reached after onPrepared flags the item and rebinds it; initPlayer attaches this
            // holder's seek bar and time label to the running player.
            initPlayer(model, holder, i);
        }

        // Set up play button click listener
        bindPlayButton(holder, model, i, (SeekBar) holder.getView(R.id.item_record_seekbar), (TextView) holder.getView(R.id.item_record_tv_time_1));
        // Set up rename button click listener
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.changename), 1 * 1000, (v) -> onRenameClick(model, i, v));
        // Set up share button click listener
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.share), 1 * 1000, (v) -> onShareClick(model, v));
        // Set up delete button click listener
        ClickThrottle.setDebouncedClickListener(holder.getView(R.id.delete), 1 * 1000, (v) -> onDeleteClick(model, i, v));
        // Set up long click listener
        holder.getView(R.id.item_record_cl)
                .setOnLongClickListener((v) -> onItemLongClick(i, item, model, holder, v));

    }

    private void onRenameClick(RecordPenModel model, int i, View v) {
        view.showRenameDialog(model, i);
    }

    private void onShareClick(RecordPenModel model, View v) {
        shareRecord(model);
    }

    private void onDeleteClick(RecordPenModel model, int i, View v) {
        this.view.showDeleteDialog(model, i);
    }

    /**
     * Returns false on every path, so the long press is never reported as consumed. The menu is
     * skipped while this row's player is running and also while the item stays flagged after a
     * pause, since pausePlay does not clear the flag.
     */
    private boolean onItemLongClick(int i, RecordItem item, RecordPenModel model, com.zhy.adapter.delegate.ViewHolder holder, View v) {
        // Prevent actions while playing
        if (player != null
                && player.isPlaying() &&
                i == playingIndex) {
            return false;
        }
        if (item.isPlaying()) {
            return false;
        }

        // AppFlags.releaseBuild picks a dialog; otherwise a popup anchored on the row view is
        // shown.
        if (AppFlags.releaseBuild) {
            this.view.showItemDialog(model, i);
        } else {
            this.view.showPopupMenu(model, i, holder.getConvertView());
        }

        return false;
    }

    private void initPlayer(RecordPenModel model, com.zhy.adapter.delegate.ViewHolder holder, int i) {
        SeekBar seekBar = (SeekBar) holder.getView(R.id.item_record_seekbar);
        TextView timeText = (TextView) holder.getView(R.id.item_record_tv_time_1);
        String snDirPath = UserConfigComponent.getInstance()
                .getDeviceSn();
        String recordPath = snDirPath + "/" + model.getPath();
        // Derived from the file size: a 320000-byte file gives 320000 / 1000 / 32 = 10, and a file
        // under 32000 bytes gives 0; updateTimeText scales positions with it.
        int totalTime = (int) (new File(recordPath).length() / 1000 / 32);

        // Nothing is attached when no player exists, so a rebind after stopPlayback leaves the bar
        // idle.
        if (player != null) {
            // With max equal to the duration, setProgress from the timer and seekTo from dragging
            // use the same position values.
            seekBar.setMax(player.getDuration());
            player.setOnCompletionListener((mp) -> onPlaybackComplete(mp));
            startProgressTimer(seekBar, timeText, totalTime);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser skips the timer's own setProgress calls, which also reach this
                    // listener.
                    if (fromUser) {
                        seekPosition = progress;
                        // Dragging pauses playback and the timer so ticks do not overwrite the
                        // dragged position; only the label follows the finger.
                        pausePlay(holder, model, i);
                        stopProgressTimer();
                        updateTimeText(timeText, totalTime, seekPosition);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (player != null) {
                        // Resumes from the last dragged position, restores the stop icon and
                        // restarts polling.
                        player.seekTo(seekPosition);
                        player.start();
                        isPlaying = true;
                        holder.setImageResource(R.id.item_record_img, R.mipmap.act_record_item_stop);
                        startProgressTimer(seekBar, timeText, totalTime);
                    }
                }
            });
        }
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        // A finished track runs the full stopPlayback, releasing the player and returning every
        // flagged row to its play layout.
        stopPlayback();
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void startProgressTimer(SeekBar seekBar, TextView timeText, int totalTime) {
        stopProgressTimer();
        progressTimer = new IntervalTimer();

        // Each tick copies the player's current position into the bar and label; the tick value
        // passed in is not used.
        progressTimer.interval(10, (time) -> updateProgress(seekBar, timeText, totalTime, time));
    }

    private void updateProgress(SeekBar seekBar, TextView timeText, int totalTime, long time) {
        // Ticks that arrive after the player is released do nothing.
        if (player != null) {
            int currentPosition = player.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            updateTimeText(timeText, totalTime, currentPosition);
        }
    }

    private void updateTimeText(TextView timeText, int totalTime, int currentPosition) {
        long elapsedTime = 0;
        try {
            // Integer division: duration 10000, totalTime 10 and position 4500 give 4500 / (10000
            // / 10) = 4. When duration / totalTime is 0, for example totalTime 0, the division
            // throws, the exception is caught and elapsed stays 0.
            elapsedTime = (long) (currentPosition / (player.getDuration() / totalTime));
        } catch (Exception e) {
            System.out.println("\u5206\u6bcd\u4e3a0   ");
        }
        timeText.setText(repository.formatDuration(elapsedTime));
    }

    private void bindPlayButton(com.zhy.adapter.delegate.ViewHolder holder, RecordPenModel model, int position, SeekBar seekBar, TextView timeText) {
        holder.getView(R.id.item_record_img)
                .setOnClickListener((view) -> onPlayClick(position, model, holder, seekBar, timeText, view));
    }

    private void onPlayClick(int i, RecordPenModel model, com.zhy.adapter.delegate.ViewHolder holder, SeekBar seekBar, TextView timeText, View view) {
        // The item's playing flag picks the branch: not flagged starts fresh playback from the
        // file; flagged toggles pause and resume of the shared player.
        RecordItem item = records.get(i);
        if (!item.isPlaying()) {
            // Releases any other row's player and clears its flag first, so only one row is ever
            // flagged playing.
            stopPlayback();
            String snDirPath = UserConfigComponent.getInstance()
                    .getDeviceSn();
            String recordPath = snDirPath + "/" + model.getPath();

            File file = new File(recordPath);
            // A missing file stops here, before any player is created.
            if (!file.exists()) {
                this.view.showMessage(activity.getResString(R.string.record_file_not_exits));
                return;
            }
            startPlay(model, i, file, holder);
        } else {
            if (player.isPlaying()) {
                pausePlay(holder, model, i);
            } else {
                resumePlay(holder, model, i, seekBar, timeText);
            }
        }
    }

    private void resumePlay(com.zhy.adapter.delegate.ViewHolder holder, RecordPenModel model, int i, SeekBar seekBar, TextView timeText) {
        // Resumes from the paused position and recomputes totalTime the same way initPlayer does,
        // so the label keeps the same scale.
        playingIndex = i;
        holder.setImageResource(R.id.item_record_img, R.mipmap.act_record_item_stop);
        player.start();
        isPlaying = true;
        String snDirPath = UserConfigComponent.getInstance()
                .getDeviceSn();
        String recordPath = snDirPath + "/" + model.getPath();

        int totalTime = (int) (new File(recordPath).length() / 1000 / 32);
        startProgressTimer(seekBar, timeText, totalTime);
    }

    private void pausePlay(com.zhy.adapter.delegate.ViewHolder holder, RecordPenModel model, int i) {
        // The item stays flagged playing, so the row keeps its seek layout and the next icon tap
        // resumes instead of restarting.
        player.pause();
        isPlaying = false;
        holder.setImageResource(R.id.item_record_img, R.mipmap.act_record_item_play);
        stopProgressTimer();
    }

    private void startPlay(RecordPenModel model, int i, File file, com.zhy.adapter.delegate.ViewHolder holder) {
        playingIndex = i;
        // onPlayClick always calls stopPlayback first, which nulls the field, so a new MediaPlayer
        // is normally created here.
        if (player == null) {
            player = new MediaPlayer();
        }

        // getConver 0 means the file still needs convertPcmToWav on the same path before the
        // player opens it; the flag is saved so this runs once per record.
        if (model.getConver() == 0) {
            String snDirPath = UserConfigComponent.getInstance()
                    .getDeviceSn();
            WavRecorder.getInstance()
                    .convertPcmToWav(snDirPath + "/" + model.getPath());
            model.setConver(1);
            model.save();
        }

        try {
            player.setDataSource(file.getPath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation is asynchronous; playback and the row's playing flag start only in
            // onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener((mp) -> onPrepared(i, mp));

        } catch (IOException e) {
            // An IOException from setDataSource releases the player, clears flags and shows a load
            // error.
            stopPlayback();
            view.showMessage(activity.getResString(R.string.record_load_file_error));
        }
    }

    private void onPrepared(int i, MediaPlayer mp) {
        player.start();
        RecordItem item1 = records.get(i);
        item1.setPlaying(true);
        // The item is removed and reinserted at the same index, so list order is unchanged;
        // notifyItemChanged then rebinds the row into its playing layout, which runs initPlayer.
        records.remove(i);
        records.add(i, item1);
        adapter.notifyItemChanged(i);
        isPlaying = true;
    }

    /**
     * Stops playback and releases resources.
     * Updates UI to show play button.
     */
    public void stopPlayback() {

        // Nulling the field after release is what makes later ticks and seek callbacks skip their
        // work.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        isPlaying = false;
        stopProgressTimer();

        // records is null before setup, so this public method returns early then without touching
        // the adapter.
        if (records == null) {
            return;
        }

        // Every flagged item is cleared and its row rebound to the play layout.
        for (int i = 0; i < records.size(); i++) {
            RecordItem item = records.get(i);
            if (item.isPlaying()) {
                records.remove(i);
                item.setPlaying(false);
                records.add(i, item);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Shares a record file.
     * Converts PCM to WAV if needed before sharing.
     *
     * @param model The record model to share
     */
    public void shareRecord(RecordPenModel model) {
        String snDirPath = UserConfigComponent.getInstance()
                .getDeviceSn();
        String recordPath = snDirPath + "/" + model.getPath();
        File file = new File(recordPath);
        // Validate file exists
        if (!file.exists()) {
            view.showMessage(activity.getResString(R.string.file_not_exit));
            return;
        }
        // Convert PCM to WAV if needed
        if (model.getConver() == 0) {
            snDirPath = UserConfigComponent.getInstance()
                    .getDeviceSn();
            WavRecorder.getInstance()
                    .convertPcmToWav(snDirPath + "/" + model.getPath());
            // The converted flag is set on the row found by the model's timestamp; that lookup
            // must find a row, otherwise setConver is called on null.
            RecordPenModel recordByTimestamp = AreaCacheManager.getInstance()
                    .findPenRecordByTimestamp(model.getTimestamp());
            recordByTimestamp.setConver(1);
            recordByTimestamp.save();
        }

        Intent share = new Intent();
        Uri contentUri;
        // From API 24 the file is shared as a content URI from the FileProvider authority with
        // read and write grants, since passing file URIs to other apps fails there; older versions
        // share the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(activity, "com.garsalia.translator.provider", file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.setType("audio/x-wav");
        // A chooser lets the user pick the receiving app, and the audio/x-wav type tells receivers
        // what the stream holds.
        activity.startActivity(Intent.createChooser(share, activity.getResString(R.string.share_file)));
    }


}
