/*
 * Plays spoken prompts and audio clips for the app through a lazily created singleton. Text
 * prompts are not synthesized here: playLocalAudio looks up the exact text in a static map filled
 * by initAudio and plays the matching bundled raw clip on a static MediaPlayer. The queue-based
 * methods instead send TEXT items to the set TtsEngine and AUDIO items to the instance's
 * CacheAudioPlayer. Queue playback takes one item at a time, and each completion callback calls
 * playResource again until the list is empty. Then end() fires the pending listener and the
 * one-shot mic, link and exit actions set through setTtsStatus, while stop() sets isStop so a
 * running queue halts at its next step.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.bralavan.draw.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TTS {
    /**
     * Created on the first call to instance() and reused by every later call.
     */
    static private TTS instance;
    static private final String TAG = "MyTTS";
    /**
     * One-shot flags set by setTtsStatus; end() clears each one as it acts on it, so they apply to
     * a single finished playback.
     */
    private boolean shouldOpenMic;
    private boolean shouldKillApp;
    /**
     * Pending items for the instance player path; playResource removes one item per step, and each
     * playAudio* entry point replaces it with a new list.
     */
    private LinkedList<TtsModel> tts;
    private final CacheAudioPlayer player;
    /**
     * Callback for the current queue; end() clears it before calling it, so it fires at most once
     * per queue.
     */
    private onTtsListener listener;
    /**
     * An empty string means no link to open; end() opens a non-empty value as an ACTION_VIEW
     * intent and then resets it to empty.
     */
    private String jumpAppUri;
    /**
     * Set by stop() and cleared by each playAudio* entry point after its own stop call; while it
     * is true, playResource returns without playing.
     */
    private boolean isStop;
    /**
     * Must be set with setEngine before queued TEXT items, stop, openMic or exit run, since each
     * of them calls it directly.
     */
    private TtsEngine engine;
    /**
     * Maps exact prompt text to a bundled raw clip id; it stays null until initAudio runs.
     */
    static private Map<String, Integer> map = null;

    /**
     * Player for the bundled clips, separate from the instance player; each playLocalAudio call
     * stops and releases the previous one before creating a new one.
     */
    static private MediaPlayer mediaPlayer;

    /**
     * The prepared listener is attached only here, so audio prepared on the shared instance starts
     * as soon as preparation completes; an object built with the public constructor has no such
     * listener.
     */
    public static TTS instance() {
        if (instance != null) {
            Log.d(TAG, "use tts player from cache");
            return instance;
        }
        instance = new TTS();
        instance.player.setOnPreparedListener(mp -> {
            Log.d(TAG, "use tts player play music prepared");
            instance.player.start();
        });
        return instance;
    }

    public TTS setEngine(TtsEngine engine) {
        this.engine = engine;
        return this;
    }

    public TtsEngine getEngine() {
        return engine;
    }

    /**
     * jumpAppUri starts as an empty string because end() calls isEmpty on it; engine stays null
     * until setEngine.
     */
    public TTS() {
        player = new CacheAudioPlayer();
        shouldOpenMic = false;
        jumpAppUri = "";
    }

    /**
     * Only stores the values; they take effect the next time end() runs, which happens when a
     * queue empties or stop is called.
     */
    public static void setTtsStatus(boolean shouldOpenMic, boolean shouldKillApp, String uri) {
        TTS tts = TTS.instance();
        tts.shouldOpenMic = shouldOpenMic;
        tts.shouldKillApp = shouldKillApp;
        tts.jumpAppUri = uri;
    }

    public static void play(Context context, List<TtsModel> tts) {
        TTS.play(context, tts, null);
    }

    /**
     * A null or empty list returns without calling the listener. Example: for [A text, B audio, C
     * text], A plays with next = play(context, [B, C], listener); when A ends, B goes to playAudio
     * with next = play(context, [C], listener); C gets the original listener, which runs after C
     * ends. TEXT items use the bundled-clip lookup, not the engine.
     */
    public static void play(Context context, List<TtsModel> tts, onTtsListener listener) {
        if (tts == null || tts.size() == 0) {
            return;
        }
        // Copied so that pollFirst does not consume the caller's list.
        LinkedList<TtsModel> rest = new LinkedList<>(tts);
        TtsModel model = rest.pollFirst();
        // A null first element ends the chain here without calling the listener.
        if (model == null) {
            return;
        }
        // 播完这一条再播下一条，全部播完后回调 listener
        onTtsListener next = rest.isEmpty() ? listener : () -> play(context, rest, listener);
        if (model.type.equals(TtsModel.TEXT)) {
            playLocalAudio(context, model.value, next);
        } else if (model.type.equals(TtsModel.AUDIO)) {
            playAudio(context, model.value, next);
        }
    }

    public static void speak(Context context, String tts) { TTS.speak(context, tts, null); }

    /**
     * Passes an empty callback instead of null, so a completion listener is still attached to the
     * clip and does nothing when it runs.
     */
    public static void speakBeforeOpenMic(Context context, String tts) {
        TTS.speak(context, tts, () -> {});
    }

    /**
     * Empty text returns without calling the listener, whereas text with no matching clip calls it
     * at once through playLocalAudio.
     */
    public static void speak(Context context, String text, onTtsListener listener) {
        if (text.isEmpty()) {
            return;
        }
        playLocalAudio(context, text, listener);
    }
    /**
     * Must run before any text is played; otherwise the lookup throws, the exception is caught,
     * nothing sounds and the listener fires at once. Each call replaces the map, and a clip is
     * found only when the text matches a key exactly, punctuation included.
     */
    public static void initAudio(){
        map = new HashMap<>();
        map.put("欢迎来到指尖涂鸦，每天可以体验三分钟，开通会员无限畅玩。", R.raw.index_1);
        map.put("欢迎来到指尖涂鸦，想象力比知识更重要，尊敬的会员，快去画画吧", R.raw.index_2);
        map.put("加入会员享受超值福利，小朋友，快叫爸爸妈妈来解锁吧。限时优惠哦～", R.raw.index_3);
        map.put("每天只能免费玩一次哦。加入会员享受超值福利，小朋友，快叫爸爸妈妈来解锁吧。限时优惠哦～", R.raw.index_4);
        map.put("我没听清，再说一次吧！", R.raw.index_5);
        map.put("已返回首页", R.raw.index_6);
        map.put("应用缓存清除成功", R.raw.index_7);
        map.put("推荐使用小米账号或微信快速登录", R.raw.index_8);
        map.put("推荐使用华为账号或微信快速登录", R.raw.index_9);
        map.put("推荐使用微信快速登录", R.raw.index_10);

        map.put("请输入想画的主题", R.raw.ai_draw_1);
        map.put("好的，接下来轮到我画了，请稍等", R.raw.ai_draw_2);
        map.put("请点击开始画，画作完成后再点击下载哦～", R.raw.ai_draw_3);
        map.put("请先在左边画板画几笔或者换个主题后再继续", R.raw.ai_draw_4);
        map.put("确认全部清空吗？", R.raw.ai_draw_5);
        map.put("手机扫码可查看并下载画作哦", R.raw.ai_draw_6);
        map.put("我不太明白你要画什么，多画几笔再试试吧", R.raw.ai_draw_7);
        map.put("主题未通过安全检测，请重新输入主题", R.raw.ai_draw_8);
        map.put("保存成功，请到相册查看保存画作", R.raw.ai_draw_9);
        map.put("请选择想画的主题", R.raw.ai_draw_10);

        map.put("点击可查看你的奖状详情！", R.raw.certificate_1);
        map.put("欢迎查看上期奖状，这都是获奖作品，你的作品获奖了！", R.raw.certificate_2);
        map.put("奖状为空，返回重试！", R.raw.certificate_3);
        map.put("你当前还没有奖状，快去拿优秀作品去参加比赛获奖吧！", R.raw.certificate_4);
        map.put("这里都是你参加比赛，获得的奖状，点击可查看详情！", R.raw.certificate_5);

        map.put("昵称包含敏感词，请修改一下吧！", R.raw.name_1);
        map.put("请输入你要修改的昵称", R.raw.name_2);
        map.put("请输入昵称", R.raw.name_3);
        map.put("设置昵称成功", R.raw.name_4);

        map.put("购买成功，快去查看您购买的商品吧！", R.raw.member_1);
        map.put("会员开通成功", R.raw.member_2);
        map.put("开通会员，快乐常伴，确认好订单信息后，请在选择付费方式吧", R.raw.member_3);
        map.put("支付失败，请重试！", R.raw.member_4);

        map.put("保存成功，参加本赛季作品已被覆盖，请重新选择作品参赛吧！", R.raw.draw_1);
        map.put("保存成功", R.raw.draw_2);
        map.put("保存失败", R.raw.draw_3);
        map.put("免费绘画次数已经用完了，请先购买绘画次数之后再继续。", R.raw.draw_4);
        map.put("请选择一个背景图，然后用画笔在上面涂鸦吧！", R.raw.draw_5);

        map.put("不能给自己送小红花哦，快给其他人送花吧，别人也会给你回送小红花的。", R.raw.square_1);
        map.put("画家删除了该画作，撤销了画画比赛！", R.raw.square_2);
        map.put("画家删除了该画作，退出了比赛。去看看其它画作吧！", R.raw.square_3);
        map.put("没有更多数据了！", R.raw.square_4);
        map.put("您送出了一朵小红花！", R.raw.square_5);
        map.put("您正在查看画画广场-达人周榜，遇到喜欢的作品，可以点击查看详情，给他送小红花哦！", R.raw.square_6);
        map.put("您正在查看画画广场-最新发布，遇到喜欢的作品，可以点击查看详情，给他送小红花哦！", R.raw.square_7);
        map.put("您正在查看画画广场-达人日榜，遇到喜欢的作品，可以点击查看详情，给他送小红花哦！", R.raw.square_10);
        map.put("喜欢这幅作品，就给它送朵小红花鼓励一下吧！", R.raw.square_8);
        map.put("已翻页", R.raw.square_9);
        map.put("同一作品每分钟最多送60朵小红花！", R.raw.square_11);

        map.put("会员才能参加比赛哦，请点击选择你要开通的会员类型！", R.raw.album_1);
        map.put("每幅画作只能参加一次比赛哦，快去广场查看吧！", R.raw.album_2);
        map.put("你还没有作品哦，现在快去画一幅吧！", R.raw.album_3);
        map.put("您要分享哪张画作呢？", R.raw.album_4);
        map.put("您要拿哪张画作去参加比赛呢？", R.raw.album_5);
        map.put("您要删除哪个画作呢？", R.raw.album_6);
        map.put("您正在查看画册!", R.raw.album_7);
        map.put("确定要删除您的画作吗？画作删除后，获得的奖状也会一并消失哦！", R.raw.album_8);
        map.put("删除成功", R.raw.album_9);
        map.put("已返回", R.raw.album_10);
        map.put("参加成功", R.raw.album_11);

        map.put("视频播放结束，现在快来和我一起画画吧。", R.raw.video_1);
        map.put("视频播放结束，现在快来试一试涂鸦画画功能吧。", R.raw.video_2);

        map.put("选一张图案，开始拼图之旅！", R.raw.puzzle_1);
        map.put("让我们一起开始拼图吧！", R.raw.puzzle_2);
        map.put("挑选图案，开始拼图挑战吧！", R.raw.puzzle_3);
        map.put("这么好看的图案！选一个快开始吧！", R.raw.puzzle_4);
        map.put("不一样的拼图，快来挑战吧！", R.raw.puzzle_5);
        map.put("选择一个图案，开始拼图吧！", R.raw.puzzle_6);
        map.put("继续努力，你已收获一颗星星！再次挑战，争取更高的评价吧！", R.raw.puzzle_7);
        map.put("干得漂亮！你获得了两颗星星！下次挑战，争取更多星星吧！", R.raw.puzzle_8);
        map.put("太棒了！你获得了满分！速度和准确度都十分出色，继续保持吧！", R.raw.puzzle_9);
        map.put("欢迎来拼图挑战", R.raw.puzzle_10);
        map.put("这些还差2颗星，继续挑战吗？", R.raw.puzzle_11);
        map.put("这些还差1颗星，继续挑战吗？", R.raw.puzzle_12);
        map.put("这都是完美记录啊", R.raw.puzzle_13);
        map.put("我们接着挑战，加油！", R.raw.puzzle_14);
        map.put("新图案新挑战，继续加油！", R.raw.puzzle_15);
        map.put("换个图片，接着挑战", R.raw.puzzle_16);
        map.put("再来一次，你真厉害！", R.raw.puzzle_17);

        map.put("不能给自己送爱心哦", R.raw.planet_1);
        map.put("这里是最新发布的作品，喜欢可以点赞哦！", R.raw.planet_2);
        map.put("七日榜单，遇到喜欢的作品，为他点赞哦！", R.raw.planet_3);
        map.put("这里是你的作品，加油哦", R.raw.planet_4);
        map.put("星球达人，快来看看你的排名吧", R.raw.planet_5);
        map.put("此作品有1组图，可左右滑动查看，觉得不错请点赞哦", R.raw.planet_6);
        map.put("此作品有两组图，可左右滑动查看，觉得不错请点赞哦", R.raw.planet_7);
        map.put("此作品有3组图，可左右滑动查看，觉得不错请点赞哦", R.raw.planet_8);
        map.put("作品审核中，审核通过后会显示在创作星球中。", R.raw.planet_9);

        map.put("欢迎来到涂涂色！选择一个开始吧。", R.raw.coloring_1);
        map.put("选择你喜欢的画，然后开始吧。", R.raw.coloring_2);
        map.put("选择一个图片，开始涂色吧！", R.raw.coloring_3);
        map.put("给你喜欢的图片上色吧。", R.raw.coloring_4);
        map.put("你喜欢哪张画？选一个涂涂看。", R.raw.coloring_5);


        map.put("欢迎来到咕卡，请将左边的贴纸移到右边的咕盘里，完成你的作品", R.raw.guka_1);
        map.put("这里有很多优秀作品，喜欢就点个赞吧。", R.raw.guka_2);
        map.put("你的作品都在这里，随时可以查看哦。", R.raw.guka_3);
        map.put("这里有多种咕盘供你选择。", R.raw.guka_4);
        map.put("你贴得真棒！", R.raw.guka_5);
        map.put("这真是太美了！", R.raw.guka_6);
        map.put("你真是个小小艺术家！", R.raw.guka_7);
        map.put("这幅画很好看！", R.raw.guka_8);
        map.put("你很有创意！", R.raw.guka_9);

    }

    // listener 在音频播完时回调；没有可播的音频时立即回调
    private static void playLocalAudio(Context context, String text, onTtsListener listener){
        Log.i(TAG, "playLocalAudio text:"+text);
        try {
            // The lookup is by exact string; a miss is logged and falls through to call the
            // listener immediately.
            Integer resId = map.get(text);
            if (resId != null) {
                // Stopping and releasing the previous clip first keeps a single bundled clip
                // playing at a time and frees its player.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null on failure; start would then throw into the
                // catch below, which also ends with the listener being called.
                mediaPlayer = MediaPlayer.create(context, resId);
                if (listener != null) {
                    mediaPlayer.setOnCompletionListener(mp -> listener.onEnd());
                }
                mediaPlayer.start();
                // Returning here leaves the listener to the completion callback; only the miss and
                // failure paths reach the direct call below.
                return;
            } else {
                Log.i(TAG, "no corresponding audio");
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        if (listener != null) {
            listener.onEnd();
        }
    }
    public static void playAudio(Context context, String url) {
        playAudio(context, url, null);
    }

    /**
     * stop runs before the new listener is stored, because stop calls end(), which fires and
     * clears whatever listener the previous queue left; stored earlier, the new listener would be
     * consumed by that call.
     */
    public static void playAudio(Context context, String url, onTtsListener listener) {
        if (url.isEmpty()) {
            return;
        }
        TTS.stop(context);
        TTS tts = TTS.instance();
        tts.listener = listener;
        tts.tts = new LinkedList<>();
        TtsModel model = new TtsModel();
        model.value = url;
        model.type = TtsModel.AUDIO;
        tts.tts.add(model);
        // Cleared after stop set it; otherwise playResource would return at once.
        tts.isStop = false;
        tts.playResource(context);
    }

    /**
     * The url is required and the text optional; the clip plays first, then the text goes to the
     * engine.
     */
    public static void playAudioBeforeText(Context context, String url, String text, onTtsListener listener) {
        if (url.isEmpty()) {
            return;
        }
        TTS.stop(context);
        TTS tts = TTS.instance();
        tts.listener = listener;
        tts.tts = new LinkedList<>();
        TtsModel audioModel = new TtsModel();
        audioModel.value = url;
        audioModel.type = TtsModel.AUDIO;
        tts.tts.add(audioModel);
        if (!text.isEmpty()) {
            TtsModel textModel = new TtsModel();
            textModel.value = text;
            textModel.type = TtsModel.TEXT;
            tts.tts.add(textModel);
        }
        tts.isStop = false;
        tts.playResource(context);
    }

    /**
     * Mirror of playAudioBeforeText: text is required, url is optional, and the engine speaks
     * first.
     */
    public static void playTextBeforeAudio(Context context, String text, String url, onTtsListener listener) {
        if (text.isEmpty()) {
            return;
        }
        TTS.stop(context);
        TTS tts = TTS.instance();
        tts.listener = listener;
        tts.tts = new LinkedList<>();
        TtsModel textModel = new TtsModel();
        textModel.value = text;
        textModel.type = TtsModel.TEXT;
        tts.tts.add(textModel);
        if (!url.isEmpty()) {
            TtsModel audioModel = new TtsModel();
            audioModel.value = url;
            audioModel.type = TtsModel.AUDIO;
            tts.tts.add(audioModel);
        }
        tts.isStop = false;
        tts.playResource(context);

    }

    public static void stop(Context context) {
        // An exception from any step is logged and skips the steps after it, including end().
        try {
            TTS tts = TTS.instance();
            tts.isStop = true;
            tts.engine.stopTTS(context);
            if (tts.player.isPlaying()) {
                tts.player.stop();
            }
            // Calling end() here means stopping also fires the pending listener and any pending
            // mic, link or exit action.
            tts.end(context);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Set again before every audio item; on completion the player is reset and the next queued
     * item plays, which is what moves the queue past an audio clip.
     */
    private void setPlayerListener(Context context) {
        player.setOnCompletionListener(mp -> {
            Log.d(TAG, "use tts player load music finished: setPlayerListener");
            TTS.this.player.reset();
            TTS.this.playResource(context);
        });
    }

    private void playResource(Context context) {
        // An empty queue finishes the run through end().
        if (isStop) {
            return;
        }
        TtsModel sound = this.tts.pollFirst();
        if (sound != null) {
            if (sound.type.equals(TtsModel.TEXT)) {
                playTTS(context, sound);
            } else if (sound.type.equals(TtsModel.AUDIO)) {
                setPlayerListener(context);
                playAudio(context, sound);
            }
        } else {
            this.end(context);
        }
    }

    /**
     * The engine's completion callback continues the queue, so later items and end() run only once
     * the engine calls it.
     */
    private void playTTS(Context context, TtsModel model) {
        Log.d(TAG, "use tts player play tts: " + model.value);
        engine.playTTS(context, model, () -> {
            TTS.this.playResource(context);
        });
    }

    /**
     * Preparation is asynchronous: playback starts from the prepared listener set in instance(),
     * and the completion listener from setPlayerListener moves on to the next item.
     */
    private void playAudio(Context context, TtsModel model) {
        Log.d(TAG, "use tts player play music: " + model.value);
        try {
            player.reset();//恢复刚刚初始化的状态
            player.setDataSourceWithDownload(context, model.value);//设置数据源
            player.prepareAsync();//准备开始播放音乐
            player.setLooping(false);
        } catch (Exception e) {
            Log.d(TAG, "use tts player play music failed: " + model.value, e);
        }
    }

    // 回调
    private void end(Context context) {
        // The field is cleared before the call, so if the listener starts new playback, which
        // calls stop and end again, it is not fired a second time.
        if (this.listener != null) {
            onTtsListener listener = this.listener;
            this.listener = null;
            listener.onEnd();
        }
        // The mic and exit flags are cleared before their actions run, so an action that reaches
        // end() again does not repeat them.
        if (this.shouldOpenMic) {
            this.shouldOpenMic = false;
            TTS.openMic(context);
        }
        if (!this.jumpAppUri.isEmpty()) {
            this.startActivity(context, this.jumpAppUri);
            this.jumpAppUri = "";
        }
        // Runs after the listener, mic and link steps.
        if (this.shouldKillApp) {
            this.shouldKillApp = false;
            TTS.exit(context);
        }
    }

    public static void openMic(Context context) {
        try {
            // From API 28 the call is posted to the context's main executor, so the engine opens
            // the mic on the main thread; earlier versions call it on the current thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.getMainExecutor().execute(() -> {
                    TTS.instance().engine.openMic(context);
                });
            } else {
                TTS.instance().engine.openMic(context);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void exit(Context context) {
        try {
            // Releases the engine only; any error is logged.
            TTS.instance().engine.release(context);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void startActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Switched by useServerTts and useClientTts and read back by isSupportServerTts.
     */
    private static Boolean supportServerTts = false;

    public static void useServerTts() {
        supportServerTts = true;
    }
    public static void useClientTts() {
        supportServerTts = false;
    }
    public static boolean isSupportServerTts() {
        return supportServerTts;
    }

}
